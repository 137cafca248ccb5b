package com.solvilix.biz.common;

import com.solvilix.base.http.exception.RespException;

/**
 * The business screens' base of the older generation: {@link BizActivity} under the names its
 * subclasses call.
 */
public class BaseActivity extends BizActivity {

    public void showProgressDialog() {
        showLoading();
    }

    public void dismissProgressDialog() {
        dismissLoading();
    }

    public boolean handleCommonException(RespException e) {
        return handleRespException(e);
    }

    /** The presenters' host ({@link #getMvpHost()}), under the name the older presenters are handed it. */
    public com.solvilix.tools.mvp.PresenterNode getLifecycleProvider() {
        return getMvpHost();
    }
}
