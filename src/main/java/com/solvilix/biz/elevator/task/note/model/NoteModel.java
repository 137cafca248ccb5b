/*
 * Note view model built by the static factory from a QuestionNotes record, which copies its fields
 * across and turns the integer vote markers into booleans.
 */
package com.solvilix.biz.elevator.task.note.model;

import com.solvilix.biz.elevator.sdk.QuestionNotes;

public class NoteModel {
    public String id;
    public boolean votedUp;
    public boolean votedDown;
    public String userId;

    public String userName;
    public String content;
    public String avatar;

    public static NoteModel from(QuestionNotes notes) {
        NoteModel note = new NoteModel();
        note.id = notes.id;
        note.userName = notes.userName;
        note.content = notes.content;
        note.avatar = notes.avator;
        // Only the value 1 counts as voted; any other number, such as 0 or 2, gives false.
        note.votedUp = notes.isVotedUp == 1;
        note.votedDown = notes.isVotedDown == 1;
        note.userId = notes.userId;
        note.voteUpCount = notes.numVoteUp;
        return note;
    }

    public int voteUpCount;
}
