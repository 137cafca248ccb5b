package com.solvilix.words.phrase.learning.thiz.callback;

import com.solvilix.tools.mvp.Factory;

/**
 * Registered by the listening card to release its player.
 */
public interface PhraseCallback extends Factory<Void, Void> {
}
