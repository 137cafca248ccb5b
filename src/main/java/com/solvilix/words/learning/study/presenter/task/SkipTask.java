/*
 * A Factory<Void, Void> that adds no members of its own.
 */
package com.solvilix.words.learning.study.presenter.task;

import com.solvilix.tools.mvp.Factory;

public interface SkipTask extends Factory<Void, Void> {
}
