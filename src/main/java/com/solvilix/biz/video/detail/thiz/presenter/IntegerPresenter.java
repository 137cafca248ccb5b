/*
 * Names the Factory type that maps an Integer to Void.
 */
package com.solvilix.biz.video.detail.thiz.presenter;

import com.solvilix.tools.mvp.Factory;

public interface IntegerPresenter extends Factory<Integer, Void> {
}
