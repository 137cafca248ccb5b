/*
 * A Factory taking a String and yielding Void, adding no members.
 */
package com.solvilix.words.learning.study.presenter.task;

import com.solvilix.tools.mvp.Factory;

public interface SearchTask extends Factory<String, Void> {
}
