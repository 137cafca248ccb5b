/*
 * Contract for a view that starts a React page from a DiscoveryParams holder carrying a
 * ReactManager.
 */
package com.solvilix.biz.app.sdk.home.discovery.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.lib.rn.ReactManager;

public interface DiscoveryView extends SBMvpViewContract {

    class DiscoveryParams {
        public ReactManager params;
    }

    void loadReactPage(DiscoveryParams params);
}
