/*
 * Event whose public note list starts as an empty ArrayList, so a receiver can iterate it even
 * when nothing was added.
 */
package com.solvilix.words.event;

import com.solvilix.model.Event;
import com.solvilix.words.model.NoteContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 携带用户笔记列表
 */
public class UpdateNoteEvent extends Event {
    public List<NoteContent> userNoteList = new ArrayList<>();
}
