/*
 * A Factory from Integer to Void; it adds no members to Factory.
 */
package com.solvilix.words.learning.study.presenter.task;

import com.solvilix.tools.mvp.Factory;

public interface ProgressTask extends Factory<Integer, Void> {
}
