package com.solvilix.words.phrase.learning.thiz.event;

import com.solvilix.tools.mvp.Factory;

/**
 * Fired by PhraseLearningActivity on back: the learning presenter saves the results and syncs them before leaving.
 */
public interface QuitEvent extends Factory<Void, Void> {
}
