/*
 * View contract for the home screen, with events sent to HomeEventListener.
 */
package com.solvilix.words.home.thiz.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.home.thiz.presenter.HomeEventListener;

public interface HomeView extends SBMvpViewContract<HomeEventListener> {
}
