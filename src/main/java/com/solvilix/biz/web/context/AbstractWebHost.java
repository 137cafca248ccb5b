/*
 * Base WebHost bound to one Activity: it passes the activity's intent through and gives out an
 * ActivityViewFinder over it, leaving only addListener to subclasses.
 */
package com.solvilix.biz.web.context;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.solvilix.biz.web.view.ActivityViewFinder;
import com.solvilix.biz.web.view.ViewFinder;

public abstract class AbstractWebHost implements WebHost {
    private Activity activity;
    private ViewFinder viewFinder;

    public AbstractWebHost(@NonNull Activity activity) {
        this.activity = activity;
        // The finder is created once and returned by every getViewFinder call.
        this.viewFinder = new ActivityViewFinder(activity);
    }

    @Override
    @NonNull
    public final Activity getActivity() {
        return activity;
    }

    @Override
    public Intent getIntent() {
        return activity.getIntent();
    }

    @NonNull
    @Override
    public ViewFinder getViewFinder() {
        return viewFinder;
    }
}
