/*
 * Loading view that can also show that no more items remain.
 */
package com.solvilix.biz.common.cview.loading;

public interface LoadMoreLoadingView extends LoadingView2 {
    void showEnd();
}
