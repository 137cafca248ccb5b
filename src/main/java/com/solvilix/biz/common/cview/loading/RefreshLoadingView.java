package com.solvilix.biz.common.cview.loading;

/**
 * View driven by refresh; it adds nothing beyond the four states.
 */
public interface RefreshLoadingView extends LoadingView2 {
}
