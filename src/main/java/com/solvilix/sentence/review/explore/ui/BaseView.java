/*
 * Base for view classes, giving a debug log tag taken from the runtime class's canonical name and
 * a resource string lookup.
 */
package com.solvilix.sentence.review.explore.ui;

import android.content.Context;
import android.util.Log;

public class BaseView {

    protected final String tag;

    public BaseView() {
        tag = getClass().getCanonicalName();
    }

    protected void log(String message) {
        Log.d(tag, message);
    }

    protected String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

}
