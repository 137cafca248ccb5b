package com.solvilix.words.learning.scene.common.event;

/** Posted when a comment was saved: type 1 a new one, any other an edit. */
public class SceneExampleCommentSavedEvent {

    private int type;

    public SceneExampleCommentSavedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
