/*
 * Builds the discovery view by inflating its layout once in the constructor and keeping the React
 * root view found inside it. loadReactPage then starts the "discover" React app on that same root
 * view, using the ReactManager passed in DiscoveryParams.
 */
package com.solvilix.biz.app.sdk.home.discovery.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.solvilix.biz.app.sdk.R;
import com.solvilix.biz.app.sdk.home.discovery.view.DiscoveryView.DiscoveryParams;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.lib.rn.core.BayReactRootView;

public class DiscoveryViewImpl extends SBMvpView implements DiscoveryView {

    private BayReactRootView reactRootView;
    private View rootView;

    public DiscoveryViewImpl(Activity context) {
        super(context);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.biz_app_sdk_layout_discovery, null);
        reactRootView = (BayReactRootView) rootView.findViewById(R.id.discovery_react);
    }

    /**
     * The layout is inflated with no parent, so callers must attach this view to their own
     * container.
     */
    public View getRootView() {
        return rootView;
    }

    @Override
    public void loadReactPage(DiscoveryParams params) {
        reactRootView.startReactApp(params.params, "discover", null);
    }
}
