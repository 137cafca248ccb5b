package com.solvilix.words.learning.scene.common.event;

/** Posted when the scene example list is left. */
public class SceneExampleListCloseEvent {
}
