/*
 * Carries the same immutable pair as NoteEvent, a note id and a note, as a separate event type.
 */
package com.solvilix.words.learning.note.event;

import com.solvilix.biz.common.BizCore;
import com.solvilix.biz.common.model.Note;

public class NoteIdEvent extends BizCore {
    private long noteId;
    private Note note;

    public NoteIdEvent(long noteId, Note note) {
        this.note = note;
        this.noteId = noteId;
    }

    public long getNoteId() {
        return noteId;
    }

    public Note getNote() {
        return note;
    }
}
