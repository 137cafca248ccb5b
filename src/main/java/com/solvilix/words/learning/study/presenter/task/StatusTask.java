/*
 * A Factory from Integer to Void; on retry, ExplorePresenter finds it by class and calls
 * create(2).
 */
package com.solvilix.words.learning.study.presenter.task;

import com.solvilix.tools.mvp.Factory;

public interface StatusTask extends Factory<Integer, Void> {
}
