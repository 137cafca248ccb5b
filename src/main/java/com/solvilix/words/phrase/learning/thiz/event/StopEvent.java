package com.solvilix.words.phrase.learning.thiz.event;

import com.solvilix.tools.mvp.Factory;

/**
 * Fired by PhraseLearningActivity when the screen stops; the self-test card stops its audio.
 */
public interface StopEvent extends Factory<Void, Void> {
}
