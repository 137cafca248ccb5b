/*
 * Callbacks the note view invokes for user actions on notes. NoteDetailPresenter supplies the
 * implementation in onStart.
 */
package com.solvilix.words.learning.note.listener;

import com.solvilix.base.mvp.Component;
import com.solvilix.biz.common.model.NoteContent;

public interface NoteActionListener extends Component {
    void onRefresh();
    void onDelete(NoteContent note);
    void onCollect(boolean collect, NoteContent note);
    void onUpdate(NoteContent note);
}
