package com.solvilix.bay.biz.words.model;

/**
 * A note on a word and the user who wrote it.
 */
public class VocabularyNote {
    private Long id;
    private User createUser;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public User getCreateUser() {
        return createUser;
    }

    public void setCreateUser(User createUser) {
        this.createUser = createUser;
    }
}
