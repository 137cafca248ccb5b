/*
 * Exposes the forum endpoints as RxJava Observables through one process-wide instance. Each public
 * method calls the matching ForumApi method and flatMaps the resulting SBResponse through the
 * inherited handleResponse, so subscribers receive the payload type rather than the response
 * envelope. The ForumApi is created once from the shared SBClient's client in getInstance and kept
 * for the life of the instance.
 */
package com.solvilix.biz.forum.http;

import android.content.Context;

import com.google.gson.JsonElement;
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

import rx.functions.Func1;
import rx.Observable;

public class ForumRepository extends BaseApi {

    private static ForumRepository instance;

    private ForumApi forumApi;

    /**
     * Synchronized so that concurrent first calls build only one instance; the context is used
     * only while the instance is still null, so every later call ignores its argument and shares
     * the first client.
     */
    public synchronized static ForumRepository getInstance(Context context) {
        if (instance == null)
            instance = new ForumRepository(SBClient.getInstance(context).getClient().create(ForumApi.class));
        return instance;
    }

    private ForumRepository(ForumApi api) {
        forumApi = api;
    }

    /**
     * The page size is fixed at 10 here, so callers choose only the page number.
     */
    public Observable<HotThreadPage> fetchHotThreads(int page) {
        // The flatMap replaces each response with the Observable that handleResponse returns, and
        // that is what callers subscribe to; every method below repeats this pattern with its own
        // payload type.
        return forumApi.fetchHotTopics(page, 10).flatMap(new Func1<SBResponse<HotThreadPage>, Observable<HotThreadPage>>() {
            @Override
            public Observable<HotThreadPage> call(SBResponse<HotThreadPage> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<SearchTopicPage> searchTopics(String query) {
        return forumApi.searchTopic(query).flatMap(new Func1<SBResponse<SearchTopicPage>, Observable<SearchTopicPage>>() {
            @Override
            public Observable<SearchTopicPage> call(SBResponse<SearchTopicPage> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<TopicPage> fetchForumTopics(long id, int page) {
        return forumApi.fetchForumTopics(id, page).flatMap(new Func1<SBResponse<TopicPage>, Observable<TopicPage>>() {
            @Override
            public Observable<TopicPage> call(SBResponse<TopicPage> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<List<TopicDetail>> fetchReplyMeTopics() {
        return forumApi.fetchReplyMeTopic().flatMap(new Func1<SBResponse<List<TopicDetail>>, Observable<List<TopicDetail>>>() {
            @Override
            public Observable<List<TopicDetail>> call(SBResponse<List<TopicDetail>> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<List<Forum>> fetchForums() {
        return forumApi.fetchForumList().flatMap(new Func1<SBResponse<List<Forum>>, Observable<List<Forum>>>() {
            @Override
            public Observable<List<Forum>> call(SBResponse<List<Forum>> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Chooses the endpoint by asc: false calls fetchTopicDetail and true calls
     * fetchTopicDetailInReverse, both with the same id and page, and the unwrapping after the
     * choice is shared.
     */
    public Observable<TopicDetailPage> fetchTopicDetail(long id, int page, boolean asc) {
        Observable<SBResponse<TopicDetailPage>> observable;
        if (!asc) {
            observable = forumApi.fetchTopicDetail(id, page);
        } else {
            observable = forumApi.fetchTopicDetailInReverse(id, page);
        }
        return observable.flatMap(new Func1<SBResponse<TopicDetailPage>, Observable<TopicDetailPage>>() {
            @Override
            public Observable<TopicDetailPage> call(SBResponse<TopicDetailPage> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Emits the raw JsonElement payload, leaving its interpretation to the caller.
     */
    public Observable<JsonElement> editTopicReply(long id, String content) {
        return forumApi.editTopicReply(id, content).flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
            @Override
            public Observable<JsonElement> call(SBResponse<JsonElement> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<TopicDetail> replyTopic(long id, String content) {
        // The third argument is always sent as an empty string, so callers supply only the topic
        // id and content.
        return forumApi.replyTopic(id, content, "").flatMap(new Func1<SBResponse<TopicDetail>, Observable<TopicDetail>>() {
            @Override
            public Observable<TopicDetail> call(SBResponse<TopicDetail> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * Sends title and content under forumId and emits the TopicThread carried by the response.
     */
    public Observable<TopicThread> publishTopic(long forumId, String title, String content) {
        return forumApi.publishTopic(forumId, title, content).flatMap(new Func1<SBResponse<TopicThread>, Observable<TopicThread>>() {
            @Override
            public Observable<TopicThread> call(SBResponse<TopicThread> response) {
                return handleResponse(response);
            }
        });
    }

    /**
     * The role value is passed straight to the API; this method and fetchGroupRecentPosts differ
     * only in the endpoint they call, and both emit a TopicPage.
     */
    public Observable<TopicPage> fetchGroupHotPosts(int role) {
        return forumApi.fetchGroupHotPosts(role).flatMap(new Func1<SBResponse<TopicPage>, Observable<TopicPage>>() {
            @Override
            public Observable<TopicPage> call(SBResponse<TopicPage> response) {
                return handleResponse(response);
            }
        });
    }

    public Observable<TopicPage> fetchGroupRecentPosts(int role) {
        return forumApi.fetchGroupRecentPosts(role).flatMap(new Func1<SBResponse<TopicPage>, Observable<TopicPage>>() {
            @Override
            public Observable<TopicPage> call(SBResponse<TopicPage> response) {
                return handleResponse(response);
            }
        });
    }

}
