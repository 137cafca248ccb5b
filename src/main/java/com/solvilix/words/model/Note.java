/*
 * Note with votes and author; toNoteContent turns it into the NoteContent holder.
 */
package com.solvilix.words.model;

import com.solvilix.model.Model;

/**
 * Notes of vocab
 */
public class Note extends Model {

    public long id;
    public String content;
    public int unlikes;
    public int likes;
    public String username;
    public String nickname;
    public long userid;

    /**
     * Copies only id, content, nickname and userid, then sets collected from the argument,
     * replacing NoteContent's default of true; likes, unlikes and username are dropped.
     */
    public NoteContent toNoteContent(boolean isCollected) {
        NoteContent noteContent = new NoteContent()
            .setId(id)
            .setContent(content)
            .setNickName(nickname)
            .setUserId(userid);
        noteContent.setCollected(isCollected);
        return noteContent;
    }
}
