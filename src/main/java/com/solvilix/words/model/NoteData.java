package com.solvilix.words.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A word's notes in the older review: the user's own and the shared ones.
 */
public class NoteData {

    private List<NoteContent> noteContentList = new ArrayList<>();
    private List<NoteContent> sharedNoteContentList = new ArrayList<>();

    public List<NoteContent> getNoteContentList() {
        return noteContentList;
    }

    public void setNoteContentList(List<NoteContent> noteContentList) {
        this.noteContentList = noteContentList;
    }

    public List<NoteContent> getSharedNoteContentList() {
        return sharedNoteContentList;
    }
}
