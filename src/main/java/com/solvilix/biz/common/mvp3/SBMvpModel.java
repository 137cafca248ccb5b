/*
 * Base model that passes its context to BaseMvpModel and answers getUser by reading the stored
 * User for that context through UserStore.
 */
package com.solvilix.biz.common.mvp3;

import android.content.Context;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.model.User;
import com.solvilix.tools.mvp.model.BaseMvpModel;

public abstract class SBMvpModel extends BaseMvpModel implements UserMvpModel {

    /**
     * Falls back to the app-wide context held by AppContextHolder.
     */
    @Deprecated
    public SBMvpModel() {
        this(AppContextHolder.getContext());
    }

    public SBMvpModel(Context context) {
        super(context);
    }

    @Override
    public User getUser() {
        return UserStore.getUser(context);
    }
}
