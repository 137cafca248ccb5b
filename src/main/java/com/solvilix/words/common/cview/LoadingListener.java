/*
 * Refresh, next-page and reload operations, each reporting its progress through the LoadCallback
 * passed in.
 */
package com.solvilix.words.common.cview;

public interface LoadingListener {

    /**
     * 刷新
     */
    void refresh(final LoadCallback callback);

    /**
     * 加载下一页
     */
    void loadMore(final LoadCallback callback);

    /**
     * 重新加载
     */
    void reload(final LoadCallback callback);

}
