/*
 * Declares the study room's Retrofit endpoints, each returning an rx Observable of an SBResponse
 * that wraps the parsed body. StudyRoomHomeModelImpl creates a proxy of this interface from
 * SBClient's client and unwraps the response with handleResponseObservable. Paths carry no leading
 * slash, so Retrofit resolves them against the client's base URL, and the paged lists take page
 * and ipp query values.
 */
package com.solvilix.bay.biz.studyroom.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.studyroom.sdk.MessageIds;
import com.solvilix.biz.studyroom.common.model.StudyRoomCommentList;
import com.solvilix.biz.studyroom.sdk.StudyRoomComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageCount;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageList;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostComment;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.StudyRoomTagList;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserActiveStatus;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserList;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserStat;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/** The study-room endpoints StudyRoomService calls; callers reach that service as StudyRoomApi.getInstance. */
public interface StudyRoomApi {

    /**
     * This static interface method is not an endpoint and needs no proxy; it returns a
     * StudyRoomService, not an implementation of this interface.
     */
    static StudyRoomService getInstance(Context context) {
        return StudyRoomService.getInstance(context);
    }

    @GET("api/v2/studyroom/posts/main/")
    Observable<SBResponse<StudyRoomPostPage>> fetchMainPost(@Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/posts/hottest/")
    Observable<SBResponse<StudyRoomPostPage>> fetchHottestPost(@Query("page") int page, @Query("ipp") int ipp);

    /**
     * posts/{id}/ serves three calls told apart only by HTTP method: GET reads the post, PUT
     * updates it with the map body, and DELETE removes it.
     */
    @GET("api/v2/studyroom/posts/{id}/")
    Observable<SBResponse<StudyRoomPostContent>> fetchPostContent(@Path("id") String id);

    /**
     * The fav, vote and followings paths each pair a POST with a DELETE on the same URL, and only
     * the HTTP method distinguishes adding from removing.
     */
    @POST("api/v2/studyroom/posts/{id}/fav/")
    Observable<SBResponse<JsonElement>> postCreateFavourite(@Path("id") String id);

    @DELETE("api/v2/studyroom/posts/{id}/fav/")
    Observable<SBResponse<JsonElement>> deleteFavourite(@Path("id") String id);

    @GET("api/v2/studyroom/users/favs/")
    Observable<SBResponse<StudyRoomPostPage>> fetchFavouritePost(@Query("page") int page, @Query("ipp") int ipp);

    @POST("api/v2/studyroom/posts/{id}/vote/")
    Observable<SBResponse<JsonElement>> votePost(@Path("id") String id);

    @DELETE("api/v2/studyroom/posts/{id}/vote/")
    Observable<SBResponse<JsonElement>> unvotePost(@Path("id") String id);

    /**
     * GET and POST share the comments path: GET pages through the post's comments, while POST
     * sends one StudyRoomPostComment as the body.
     */
    @GET("api/v2/studyroom/posts/{id}/comments/")
    Observable<SBResponse<StudyRoomCommentList>> fetchComment(@Path("id") String id,
            @Query("page") int page, @Query("ipp") int ipp);

    @POST("api/v2/studyroom/posts/{id}/comments/")
    Observable<SBResponse<StudyRoomComment>> createComment(@Path("id") String postId, @Body StudyRoomPostComment body);

    /**
     * The search keyword goes in as the nickname query; Retrofit URL-encodes query values, so the
     * caller does not need to escape spaces or other characters.
     */
    @GET("api/v2/studyroom/users/search/")
    Observable<SBResponse<StudyRoomUserList>> getSearchUserList(@Query("nickname") String nickname, @Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/tags/hot/")
    Observable<SBResponse<StudyRoomTagList>> fetchHotTags(@Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/tags/special/")
    Observable<SBResponse<StudyRoomTagList>> fetchSpecialTag(@Query("page") int page, @Query("ipp") int ipp);

    /**
     * Takes only the name, with no page or ipp.
     */
    @GET("api/v2/studyroom/tags/search/")
    Observable<SBResponse<StudyRoomTagList>> searchTag(@Query("name") String name);

    @GET("api/v2/studyroom/posts/search/")
    Observable<SBResponse<StudyRoomPostPage>> searchPost(@Query("query") String query, @Query("page") int page, @Query("ipp") int ipp);

    /**
     * StudyRoomHomeModelImpl's FollowingPosts calls this directly with its own fixed ipp.
     */
    @GET("api/v2/studyroom/users/{id}/followings/posts/")
    Observable<SBResponse<StudyRoomPostPage>> fetchFollowingPost(@Path("id") String id, @Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/users/{id}/posts/")
    Observable<SBResponse<StudyRoomPostPage>> fetchUserPost(@Path("id") String id, @Query("page") int page, @Query("ipp") int ipp);

    /**
     * createTag, updateExistPost, createRepost and createNewPost take a raw Map body, so nothing
     * here checks its keys or value types.
     */
    @POST("api/v2/studyroom/tags/")
    Observable<SBResponse<StudyRoomTag>> createTag(@Body Map body);

    @GET("api/v2/studyroom/tags/top/")
    Observable<SBResponse<StudyRoomTag>> fetchTopTag();

    /**
     * fetchTag and fetchTagPost identify the tag by id in the path, whereas searchTag takes a name
     * as a query.
     */
    @GET("api/v2/studyroom/tags/{id}/")
    Observable<SBResponse<StudyRoomTag>> fetchTag(@Path("id") String id);

    @GET("api/v2/studyroom/tags/{id}/posts/")
    Observable<SBResponse<StudyRoomPostPage>> fetchTagPost(@Path("id") String id, @Query("page") int page, @Query("ipp") int ipp);

    @DELETE("api/v2/studyroom/posts/{id}/")
    Observable<SBResponse<JsonElement>> deletePost(@Path("id") String id);

    @PUT("api/v2/studyroom/posts/{id}/")
    Observable<SBResponse<StudyRoomPostContent>> updateExistPost(@Path("id") String id, @Body Map map);

    @GET("api/v2/studyroom/users/{id}/followers/")
    Observable<SBResponse<StudyRoomUserList>> getUserFollower(@Path("id") String id, @Query("page") int page, @Query("ipp") int ipp);

    /**
     * users/{id}/followings/ also receives followUser's POST and unFollowUser's DELETE below, just
     * as users/{id}/followers/ takes this GET and deleteFollower's DELETE.
     */
    @GET("api/v2/studyroom/users/{id}/followings/")
    Observable<SBResponse<StudyRoomUserList>> getUserFollowing(@Path("id") String id, @Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/users/{id}/stat/")
    Observable<SBResponse<StudyRoomUserStat>> fetchUserStat(@Path("id") String id);

    @DELETE("api/v2/studyroom/users/{id}/followers/")
    Observable<SBResponse<JsonElement>> deleteFollower(@Path("id") String id);

    @POST("api/v2/studyroom/reposts/")
    Observable<SBResponse<StudyRoomPostContent>> createRepost(@Body Map map);

    @POST("api/v2/studyroom/posts/")
    Observable<SBResponse<StudyRoomPostContent>> createNewPost(@Body Map map);

    @POST("api/v2/studyroom/users/{id}/followings/")
    Observable<SBResponse<JsonElement>> followUser(@Path("id") String id);

    @DELETE("api/v2/studyroom/users/{id}/followings/")
    Observable<SBResponse<JsonElement>> unFollowUser(@Path("id") String id);

    /**
     * The int aNew is sent as the "new" query value, alongside page and ipp.
     */
    @GET("api/v2/studyroom/messages/")
    Observable<SBResponse<StudyRoomMessageList>> fetchMessageList(@Query("new") int aNew, @Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/messages/count/")
    Observable<SBResponse<StudyRoomMessageCount>> fetchNewMessageCount();

    /**
     * The body is the list of ids wrapped in MessageIds, which markMessagesRead in the home model
     * builds.
     */
    @POST("api/v2/studyroom/messages/read/")
    Observable<SBResponse<JsonElement>> updateMessage(@Body MessageIds body);

    /**
     * Like fetchTopTag and fetchNewMessageCount, this endpoint takes no parameters at all.
     */
    @GET("api/v2/studyroom/user/active/")
    Observable<SBResponse<StudyRoomUserActiveStatus>> fetchUserActiveStatus();
}
