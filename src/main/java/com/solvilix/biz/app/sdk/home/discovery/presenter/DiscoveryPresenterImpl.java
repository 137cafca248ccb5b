/*
 * Follows the academy presenter: it holds a DiscoveryView from attach to detach and passes a
 * ReactManager to it inside DiscoveryParams.
 */
package com.solvilix.biz.app.sdk.home.discovery.presenter;

import com.solvilix.biz.app.sdk.home.discovery.view.DiscoveryView;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.lib.rn.ReactManager;

public class DiscoveryPresenterImpl extends SBMvpPresenter<UserMvpModel, DiscoveryView>
        implements DiscoveryPresenter {
    private DiscoveryView view;

    @Override
    protected void onAttach() {
        view = getView(DiscoveryView.class);
    }

    @Override
    protected void onDetach() {
        view = null;
    }

    /**
     * DiscoveryPresenter does not declare this method, so callers need the Impl type to reach it.
     * It does nothing while no view is attached.
     */
    public void showReactPage(ReactManager reactManager) {
        if (view != null) {
            DiscoveryView.DiscoveryParams discoveryParams = new DiscoveryView.DiscoveryParams();
            discoveryParams.params = reactManager;
            view.loadReactPage(discoveryParams);
        }
    }
}
