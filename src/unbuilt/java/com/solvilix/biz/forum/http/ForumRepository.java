package com.solvilix.biz.forum.http;

import android.content.Context;

import com.google.renamedgson.JsonElement;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.group.sdk.forum.Forum;
import com.solvilix.biz.group.sdk.forum.HotThreadPage;
import com.solvilix.biz.group.sdk.forum.SearchTopicPage;
import com.solvilix.biz.group.sdk.forum.TopicDetail;
import com.solvilix.biz.group.sdk.forum.TopicDetailPage;
import com.solvilix.biz.group.sdk.forum.TopicPage;
import com.solvilix.biz.group.sdk.forum.TopicThread;

import java.util.List;

import rx.b.e;
import rx.c_2;

/**
 * Singleton over ForumApi. Every method passes the server's SBResponse through handleResponse, so
 * callers receive only the payload type.
 */
public class ForumRepository extends BaseApi {

    private static ForumRepository instance;

    private ForumApi forumApi;

    /**
     * Synchronized so that concurrent first calls build a single instance. The Context is used
     * only on the first call, and later calls ignore it.
     */
    public synchronized static ForumRepository getInstance(Context context) {
        if (instance == null)
            instance = new ForumRepository(SBClient.getInstance(context).getClient().create(ForumApi.class));
        return instance;
    }

    private ForumRepository(ForumApi api) {
        forumApi = api;
    }

    public c_2<HotThreadPage> fetchHotThreads(int page) {
        // The page size is fixed at 10 hot topics per page; only the page number comes from the
        // caller.
        return forumApi.fetchHotTopics(page, 10).e(new e<SBResponse<HotThreadPage>, c_2<HotThreadPage>>() {
            @Override
            public c_2<HotThreadPage> call(SBResponse<HotThreadPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<SearchTopicPage> searchTopics(String query) {
        return forumApi.searchTopic(query).e(new e<SBResponse<SearchTopicPage>, c_2<SearchTopicPage>>() {
            @Override
            public c_2<SearchTopicPage> call(SBResponse<SearchTopicPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<TopicPage> fetchForumTopics(long id, int page) {
        return forumApi.fetchForumTopics(id, page).e(new e<SBResponse<TopicPage>, c_2<TopicPage>>() {
            @Override
            public c_2<TopicPage> call(SBResponse<TopicPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<List<TopicDetail>> fetchReplyMeTopics() {
        return forumApi.fetchReplyMeTopic().e(new e<SBResponse<List<TopicDetail>>, c_2<List<TopicDetail>>>() {
            @Override
            public c_2<List<TopicDetail>> call(SBResponse<List<TopicDetail>> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<List<Forum>> fetchForums() {
        return forumApi.fetchForumList().e(new e<SBResponse<List<Forum>>, c_2<List<Forum>>>() {
            @Override
            public c_2<List<Forum>> call(SBResponse<List<Forum>> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * asc == false uses fetchTopicDetail, and asc == true uses fetchTopicDetailInReverse. Keep
     * this mapping if callers are changed.
     */
    public c_2<TopicDetailPage> fetchTopicDetail(long id, int page, boolean asc) {
        c_2<SBResponse<TopicDetailPage>> observable;
        if (!asc) {
            observable = forumApi.fetchTopicDetail(id, page);
        } else {
            observable = forumApi.fetchTopicDetailInReverse(id, page);
        }
        return observable.e(new e<SBResponse<TopicDetailPage>, c_2<TopicDetailPage>>() {
            @Override
            public c_2<TopicDetailPage> call(SBResponse<TopicDetailPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<JsonElement> editTopicReply(long id, String content) {
        return forumApi.editTopicReply(id, content).e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
            @Override
            public c_2<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<TopicDetail> replyTopic(long id, String content) {
        // The third argument is always an empty string; callers cannot set it through this method.
        return forumApi.replyTopic(id, content, "").e(new e<SBResponse<TopicDetail>, c_2<TopicDetail>>() {
            @Override
            public c_2<TopicDetail> call(SBResponse<TopicDetail> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<TopicThread> publishTopic(long forumId, String title, String content) {
        return forumApi.publishTopic(forumId, title, content).e(new e<SBResponse<TopicThread>, c_2<TopicThread>>() {
            @Override
            public c_2<TopicThread> call(SBResponse<TopicThread> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * role is passed to the API unchanged and is not checked here.
     */
    public c_2<TopicPage> fetchGroupHotPosts(int role) {
        return forumApi.fetchGroupHotPosts(role).e(new e<SBResponse<TopicPage>, c_2<TopicPage>>() {
            @Override
            public c_2<TopicPage> call(SBResponse<TopicPage> response) {
                return handleResponse(response);
            }
        });
    }

    public c_2<TopicPage> fetchGroupRecentPosts(int role) {
        return forumApi.fetchGroupRecentPosts(role).e(new e<SBResponse<TopicPage>, c_2<TopicPage>>() {
            @Override
            public c_2<TopicPage> call(SBResponse<TopicPage> response) {
                return handleResponse(response);
            }
        });
    }

}
