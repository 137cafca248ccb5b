package com.solvilix.biz.common.cview.loading;

/**
 * A first-page load reports its progress here.
 */
public interface RefreshLoader {

    void start();

    void success();

    void fail();
}
