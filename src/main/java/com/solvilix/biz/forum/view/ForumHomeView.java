/*
 * Passive view contract for the forum home screen. The presenter pushes states and data into it
 * and reads the page counter from it. Retry and load-more events come back through
 * ForumHomeViewListener.
 */
package com.solvilix.biz.forum.view;

import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.group.sdk.forum.Forum;
import com.solvilix.biz.group.sdk.forum.HotThreadPage;

import java.util.List;

/**
 * 论坛首页接口
 *
 */
public interface ForumHomeView {

    void showLoading();
    void showError(RespException exception);
    void setViewListener(ForumHomeViewListener viewListener);
    void showForums(List<Forum> forumList);
    void showHotThreads(HotThreadPage page);
    void showContent();
    int getPage();

    public interface ForumHomeViewListener {

        void onRetry();

        void onLoadMore(int curPage);

    }
}
