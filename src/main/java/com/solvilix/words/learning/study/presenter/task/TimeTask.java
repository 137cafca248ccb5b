/*
 * A Factory taking a Long and yielding Void, adding no members.
 */
package com.solvilix.words.learning.study.presenter.task;

import com.solvilix.tools.mvp.Factory;

public interface TimeTask extends Factory<Long, Void> {
}
