package com.solvilix.words.learning.main.contract;

import com.solvilix.base.mvp.Component;
import com.solvilix.biz.common.model.NoteContent;

/**
 * Contract for a view that shows a NoteContent note. It can clear, show or update the note and
 * toggle its visibility, and one call also takes an image-shown flag.
 */
public interface NoteView extends Component {

    void clearNote();

    void showNote(NoteContent note);

    void setNoteVisible(boolean isVisible);

    void showNoteWithState(boolean isImageShow, NoteContent note);

    void updateNote(NoteContent note);

}
