/*
 * The view-side contract for loading feedback: an in-page indicator with loading, failure and
 * hidden states and a retry callback, plus a progress dialog, toasts and alerts.
 */
package com.solvilix.biz.common.presenter;

import com.solvilix.base.mvp.Component;
import com.solvilix.base.mvp.PluginHost;

/**
 * {@code Loading} 的设计只适用单层 {@code loading}, 不能处理连续 {@code Loading} 的情况。
 */
public interface LoadingView2<E extends Component> extends PluginHost<E> {

    void setRetryListener(FailureHandler handler);

    void showIndicator();

    void showFailureIndicator();

    void hideIndicator();

    /**
     * 显示加载进度框
     */
    void showProgress();

    void dismissProgress();

    void showProgressDialog(String msg);

    void showToast(String toast);

    void showAlert(String alert);

    interface FailureHandler {
        void onFailureRetry();
    }
}
