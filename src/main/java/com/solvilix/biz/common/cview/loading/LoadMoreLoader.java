package com.solvilix.biz.common.cview.loading;

/**
 * A next-page load reports its progress here; noMore ends the paging.
 */
public interface LoadMoreLoader extends RefreshLoader {

    void noMore();
}
