/*
 * Note holder whose setters return this for chaining, except setCollected, which returns void and
 * so is called separately, as Note.toNoteContent does. toNote converts back to a Note.
 */
package com.solvilix.words.model;

public class NoteContent {

    private long id;
    private String content;
    private String nickName;
    private long userId;
    /**
     * Defaults to true, so a NoteContent built without calling setCollected counts as collected.
     */
    private boolean isCollected = true;

    public long getId() {
        return id;
    }

    public NoteContent setId(long id) {
        this.id = id;
        return this;
    }

    public String getContent() {
        return content;
    }

    public NoteContent setContent(String content) {
        this.content = content;
        return this;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public String getNickName() {
        return nickName;
    }

    public NoteContent setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public NoteContent setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Copies id, nickname, userId and content only. likes and unlikes stay 0, username stays null
     * and isCollected is not carried, so a round trip from Note to NoteContent and back loses
     * those fields.
     */
    public Note toNote() {
        Note note = new Note();
        note.id = this.id;
        note.nickname = this.nickName;
        note.userid = this.userId;
        note.content = this.content;
        return note;
    }
}
