/*
 * Route key whose create call takes no input and returns a Boolean.
 */
package com.solvilix.words.phrase.learning.detail.presenter;

import com.solvilix.tools.mvp.Factory;

public interface ReadyCheck extends Factory<Void, Boolean> {
}
