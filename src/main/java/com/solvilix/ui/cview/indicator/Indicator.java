/*
 * Contract for a loading overlay that can be shown spinning, shown as failed or hidden, plus a
 * hook for retry taps.
 */
package com.solvilix.ui.cview.indicator;

public interface Indicator {

    /**
     * 显示加载状态
     */
    void showLoading();

    /**
     * 隐藏indicator.
     */
    void hideIndicator();

    /**
     * 加载失败
     */
    void showFailure();

    /**
     * 处理加载失败
     */
    void setOnHandleFailureListener(FailureHandler failureHandler);

}
