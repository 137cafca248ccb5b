package com.solvilix.words.learning.scene.common.event;

import com.solvilix.words.common.model.SceneExample;

/** Posted with a scene example whose votes or comment count changed on another screen. */
public class SceneExampleVoteResult {

    private SceneExample example;

    public SceneExampleVoteResult(SceneExample example) {
        this.example = example;
    }

    public SceneExample getExample() {
        return example;
    }
}
