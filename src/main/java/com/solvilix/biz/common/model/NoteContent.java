/*
 * Note content for display, with an id, content, author nickname, user id and a collected flag
 * that defaults to true. toNote converts back to a Note and drops the collected flag, and
 * cloneSelf copies all five fields into a new instance. Equality and hashing use only the id.
 */
package com.solvilix.biz.common.model;

/**
 *  笔记
 */
public class NoteContent {
    private long id;
    private String content;
    private String nickName;
    private long userId;
    /**
     * Because this defaults to true, a NoteContent built without setCollected counts as collected.
     */
    private boolean isCollected = true;  //是否收藏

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

    public void setCollected(boolean isCollected) {

        this.isCollected = isCollected;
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
     * The returned Note's username stays null, since NoteContent has no such field.
     */
    public Note toNote(){
        Note note = new Note();
        note.id = this.id;
        note.nickname = this.nickName;
        note.userid = this.userId;
        note.content = this.content;
        return note;
    }

    @Override
    public boolean equals(Object object) {

        // For an object that is not a NoteContent, Object's identity equals applies, which gives
        // false.
        return object instanceof NoteContent ? this.id == ((NoteContent) object).id : super.equals(object);
    }

    @Override
    public int hashCode() {
        return new Long(this.id).hashCode();
    }
    
    /**
     * setCollected returns void rather than this, so it is called apart from the setter chain. The
     * strings are shared, which is harmless because they cannot change.
     */
    public NoteContent cloneSelf() {
        NoteContent newNote = new NoteContent();
        newNote.setId(getId());
        newNote.setUserId(getUserId());
        newNote.setNickName(getNickName());
        newNote.setContent(getContent());
        newNote.setCollected(isCollected());
        return newNote;  
    }
}
