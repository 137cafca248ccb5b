/*
 * Presenter contract for the discovery tab that declares no methods of its own.
 */
package com.solvilix.biz.app.sdk.home.discovery.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface DiscoveryPresenter extends PresenterContract {
}
