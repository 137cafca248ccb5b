/*
 * View contract used by presenters: a retry hook for failures, toasts, three indicator states
 * (loading, hidden, failure) and a loading dialog that can be shown, given a message, made
 * cancelable or dismissed.
 */
package com.solvilix.biz.common.mvp3;

import com.solvilix.tools.mvp.Marker;
import com.solvilix.tools.mvp.view.IMvpView;
import com.solvilix.ui.cview.indicator.FailureHandler;

public interface SBMvpViewContract<E> extends IMvpView<E> {


    /**
     * Adds nothing to FailureHandler, and setFailureListener accepts either.
     */
    @Deprecated
    public static interface FailureListener extends FailureHandler { }

    public void setFailureListener(FailureHandler listener);
    public void showToast(String message);
    public void startIndicator();
    public void hideIndicator();
    public void stopIndicator();


    void dismissLoading();

    void showLoading();

    void showLoadingMessage(String loadingMessage);

    /**
     *
     * @param cancelable loading 是否可取消
     */
    void setLoadingCancelable(boolean cancelable);


}
