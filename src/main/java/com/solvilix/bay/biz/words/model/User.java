/*
 * Plain data holder for the author of a sentence or note: a string id, a numeric id, a username
 * and a nickname, each set field by field with no checks.
 */
package com.solvilix.bay.biz.words.model;

/**
 * The user who wrote an example sentence or a note.
 */
public class User {
    private String id;
    /**
     * Primitive, so it reads 0 until it is set.
     */
    private long numberId;
    private String username;
    private String nickname;

    public void setId(String id) {
        this.id = id;
    }

    public long getNumberId() {
        return numberId;
    }

    public void setNumberId(long numberId) {
        this.numberId = numberId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
