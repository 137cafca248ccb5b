/*
 * ViewFinder that looks up views in one activity's window, returning null, as
 * Activity.findViewById does, when the id is absent.
 */
package com.solvilix.biz.web.view;

import android.app.Activity;
import android.view.View;

public class ActivityViewFinder implements ViewFinder {
    private Activity activity;

    public ActivityViewFinder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View findViewById(int id) {
        return activity.findViewById(id);
    }
}
