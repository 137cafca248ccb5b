package com.solvilix.tools.mvp.model;

import android.content.Context;

/**
 * Model holding the context it loads with.
 */
public abstract class BaseMvpModel implements IMvpModel {

    protected Context context;

    public BaseMvpModel(Context context) {
        this.context = context;
    }
}
