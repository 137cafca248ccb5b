/*
 * Pairs a note id with its NoteContent in public fields that the constructor sets and that stay
 * mutable afterwards.
 */
package com.solvilix.words.learning.study.presenter.action;

import com.solvilix.biz.common.BizCore;
import com.solvilix.biz.common.model.NoteContent;

/**
 * 笔记action
 */
public class NoteAction extends BizCore {
    public long noteId;
    public NoteContent content;

    public NoteAction(long noteId, NoteContent content) {
        this.noteId = noteId;
        this.content = content;
    }
}
