/*
 * Event carrying a note id and a note. Both are set once in the constructor and exposed read-only.
 */
package com.solvilix.words.learning.note.event;

import com.solvilix.biz.common.BizCore;
import com.solvilix.biz.common.model.Note;

public class NoteEvent extends BizCore {
    private Note note;
    private long noteId;

    public NoteEvent(long noteId, Note note) {
        this.note = note;
        this.noteId = noteId;
    }

    public Note getNote() {
        return note;
    }

    public long getNoteId() {
        return noteId;
    }
}
