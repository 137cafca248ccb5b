/*
 * Declares an asynchronous contract for fetching the forum list and one page of hot threads.
 * Results come back through callbacks rather than return values, and failures arrive as a
 * RespException.
 */
package com.solvilix.biz.forum.data;

import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.group.sdk.forum.Forum;
import com.solvilix.biz.group.sdk.forum.HotThreadPage;

import java.util.List;

/**
 * 论坛数据源
 *
 */
public interface ForumDataSource {

    void loadForumList(ForumListCallback callback);

    void loadHotThreads(HotThreadCallback callback, int page, int pageSize);

    public interface ForumListCallback {
        void onSuccess(List<Forum> forumList);

        void onFailure(RespException exception);
    }

    public interface HotThreadCallback {
        void onSuccess(HotThreadPage page);

        void onFailure(RespException exception);
    }
}
