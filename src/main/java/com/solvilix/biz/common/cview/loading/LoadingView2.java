/*
 * Base contract shared by the refresh, list and load-more loading views.
 */
package com.solvilix.biz.common.cview.loading;

/**
 * 表示从网络加载内容的 loading/content/empty/error 四种状态
 */
public interface LoadingView2 {

    void showLoading();
    void showContent();
    void showError();
    void showEmpty();
}
