/*
 * Inflates the academy layout once in the constructor, then starts the React app in its root view
 * each time render is called.
 */
package com.solvilix.biz.app.sdk.home.academy.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.solvilix.biz.account.user.R2;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.lib.rn.core.BayReactRootView;

public class AcademyViewImpl extends SBMvpView implements AcademyView {
    private View rootView;
    private BayReactRootView reactRoot;

    public AcademyViewImpl(Activity activity) {
        super(activity);
        // Inflated with no parent, so a caller has to add getRootView() to its own container.
        rootView = LayoutInflater.from(getActivity()).inflate(R2.layout.biz_app_sdk_layout_academy, null);
        reactRoot = (BayReactRootView) rootView.findViewById(R2.id.academy_react);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void render(ReactEvent event) {
        // Starts under the name "academy" with null as the third argument. reactData comes
        // straight from the event and is not checked here.
        reactRoot.startReactApp(event.reactData, "academy", null);
    }
}
