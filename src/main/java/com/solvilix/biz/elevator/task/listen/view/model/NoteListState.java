/*
 * Listen view state with a count, an expanded flag and a note list that starts empty rather than
 * null.
 */
package com.solvilix.biz.elevator.task.listen.view.model;

import com.solvilix.biz.elevator.task.note.model.NoteModel;

import java.util.ArrayList;
import java.util.List;

public class NoteListState extends ListenBase {
    public int count;
    public boolean expanded;
    public List<NoteModel> notes = new ArrayList<>();

}
