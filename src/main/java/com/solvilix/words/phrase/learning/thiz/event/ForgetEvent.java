package com.solvilix.words.phrase.learning.thiz.event;

import com.solvilix.tools.mvp.Factory;

/**
 * Fired on a right choice: the learning presenter marks the phrase known.
 */
public interface ForgetEvent extends Factory<Void, Void> {
}
