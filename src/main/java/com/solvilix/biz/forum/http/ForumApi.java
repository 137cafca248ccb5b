/*
 * Retrofit declarations for the forum and team thread endpoints; each wraps its model in
 * SBResponse inside an Observable.
 */
package com.solvilix.biz.forum.http;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.group.sdk.forum.Forum;
import com.solvilix.biz.group.sdk.forum.HotThreadPage;
import com.solvilix.biz.group.sdk.forum.SearchTopicPage;
import com.solvilix.biz.group.sdk.forum.TopicDetail;
import com.solvilix.biz.group.sdk.forum.TopicDetailPage;
import com.solvilix.biz.group.sdk.forum.TopicPage;
import com.solvilix.biz.group.sdk.forum.TopicThread;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/** The forum endpoints ForumRepository calls. */
public interface ForumApi {

    /**
     * Hot threads page by page, with ipp sent alongside page as a query parameter.
     */
    @GET("api/v1/forum/threads/hot/")
    Observable<SBResponse<HotThreadPage>> fetchHotTopics(@Query("page") int page, @Query("ipp") int ipp);

    /**
     * The search text goes as q, and one SearchTopicPage comes back; no page parameter is sent.
     */
    @GET("api/v1/forum/threads/search/")
    Observable<SBResponse<SearchTopicPage>> searchTopic(@Query("q") String query);

    /**
     * Threads of one forum, by the forum id in the path and a page number.
     */
    @GET("api/v1/forum/{forum_id}/threads/")
    Observable<SBResponse<TopicPage>> fetchForumTopics(@Path("forum_id") long forumId, @Query("page") int page);

    @GET("api/v1/forum/posts/reply_me/")
    Observable<SBResponse<List<TopicDetail>>> fetchReplyMeTopic();

    @GET("api/v1/forum/")
    Observable<SBResponse<List<Forum>>> fetchForumList();

    /**
     * Posts of a thread in the server's default order, page by page.
     */
    @GET("api/v1/forum/thread/{thread_id}/posts/")
    Observable<SBResponse<TopicDetailPage>> fetchTopicDetail(@Path("thread_id") long threadId, @Query("page") int page);

    /**
     * Uses the same path with order=desc fixed in the URL, and page is still added as a query, so
     * both are sent.
     */
    @GET("api/v1/forum/thread/{thread_id}/posts/?order=desc")
    Observable<SBResponse<TopicDetailPage>> fetchTopicDetailInReverse(@Path("thread_id") long threadId,
            @Query("page") int page);

    /**
     * A form-encoded PUT replaces one post's content, and the answer is kept as raw JSON.
     */
    @FormUrlEncoded
    @PUT("api/v1/forum/post/{post_id}/")
    Observable<SBResponse<JsonElement>> editTopicReply(@Path("post_id") long postId, @Field("content") String content);

    /**
     * Sends the content and image form fields, and the server's new post comes back as a
     * TopicDetail.
     */
    @FormUrlEncoded
    @POST("api/v1/forum/thread/{thread_id}/posts/")
    Observable<SBResponse<TopicDetail>> replyTopic(@Path("thread_id") long threadId, @Field("content") String content,
            @Field("image") String image);

    /**
     * The title and content form fields create a thread in a forum, answered with the new
     * TopicThread.
     */
    @FormUrlEncoded
    @POST("api/v1/forum/{forum_id}/threads/")
    Observable<SBResponse<TopicThread>> publishTopic(@Path("forum_id") long forumId, @Field("title") String title,
            @Field("content") String content);

    /**
     * Team hot and recent threads are both filtered by the role query.
     */
    @GET("api/v1/team/threads/hot/")
    Observable<SBResponse<TopicPage>> fetchGroupHotPosts(@Query("role") int role);

    @GET("api/v1/team/threads/recent/")
    Observable<SBResponse<TopicPage>> fetchGroupRecentPosts(@Query("role") int role);
}
