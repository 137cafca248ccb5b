package com.solvilix.biz.common;

import android.view.View;

import com.solvilix.base.http.exception.RespException;

/**
 * The business fragments' base of the older generation: base.android.BaseFragment with the
 * helpers its subclasses call.
 */
public class BaseFragment extends com.solvilix.base.android.BaseFragment {

    protected View findView(int id) {
        return getView().findViewById(id);
    }

    /** Whether the fragment is still on an activity, so its views may be touched. */
    protected boolean isAttached() {
        return isAdded() && isActivityAlive();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public boolean handleCommonException(RespException e) {
        return handleRespException(e);
    }
}
