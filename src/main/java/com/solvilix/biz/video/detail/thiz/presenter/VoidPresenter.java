/*
 * Names the Factory type that takes Void and gives Void.
 */
package com.solvilix.biz.video.detail.thiz.presenter;

import com.solvilix.tools.mvp.Factory;

public interface VoidPresenter extends Factory<Void, Void> {
}
