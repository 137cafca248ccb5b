package com.solvilix.words.phrase.learning.thiz.handler;

import com.solvilix.tools.mvp.Factory;

/**
 * Registered by the detail card to release its player.
 */
public interface FinishRefreshHandler extends Factory<Void, Void> {
}
