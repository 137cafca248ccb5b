/*
 * Note with an id, an author and content. toNoteContent copies these into a NoteContent with the
 * given collected flag and leaves username behind. Notes are equal when their ids match.
 */
package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

public class Note extends Model {
    public long id;
    public long userid;
    public String nickname;
    public String content;
    public String username;

    public NoteContent toNoteContent(boolean isCollect){
        NoteContent noteContent = new NoteContent();
        noteContent.setId(this.id);
        noteContent.setContent(this.content);
        noteContent.setNickName(this.nickname);
        noteContent.setUserId(this.userid);
        noteContent.setCollected(isCollect);
        return noteContent;
    }

    @Override
    public boolean equals(Object object) {

        // An object that is not a Note falls back to Model's equals.
        return object instanceof Note? this.id == ((Note) object).id : super.equals(object);
    }

    @Override
    public int hashCode() {
        // Hashes only the id, which keeps it consistent with the id-based equals.
        return new Long(this.id).hashCode();
    }
}
