/*
 * Groups mnemonic note contents into a primary and a secondary list. Both lists start empty, and
 * the setters replace the list object itself, so passing null makes the matching getter return
 * null.
 */
package com.solvilix.words.common.model;

import com.solvilix.biz.common.model.NoteContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 助记内容组，包含多个助记
 */
public class NoteContentGroup {

    private List<NoteContent> primaryNotes = new ArrayList<>();

    private List<NoteContent> secondaryNotes = new ArrayList<>();

    public List<NoteContent> getPrimaryNotes() {
        return primaryNotes;
    }

    public void setPrimaryNotes(List<NoteContent> primaryNotes) {
        this.primaryNotes = primaryNotes;
    }

    public List<NoteContent> getSecondaryNotes() {
        return secondaryNotes;
    }

    public void setSecondaryNotes(List<NoteContent> secondaryNotes) {
        this.secondaryNotes = secondaryNotes;
    }
}
