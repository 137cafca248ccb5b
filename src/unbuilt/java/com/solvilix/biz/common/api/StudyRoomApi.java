/*
 * Retrofit declarations for a study-room community: region lists, posts and comments, tags,
 * favourites, votes, follows, a user blacklist, notification messages and profiles. Every call
 * returns an Observable of SBResponse, ids are passed as strings, and list calls take page and ipp
 * query values. Several actions pair a POST with a DELETE on the same path, one to set a state and
 * one to clear it. Calls whose body is a raw Map leave all field names to the caller.
 */
package com.solvilix.biz.common.api;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.common.model.SchoolPageV2;
import com.solvilix.biz.common.model.StudyLevel;
import com.solvilix.biz.studyroom.common.model.MessageIds;
import com.solvilix.biz.studyroom.common.model.StudyRoomBlackInsert;
import com.solvilix.biz.studyroom.common.model.StudyRoomBlackStatus;
import com.solvilix.biz.studyroom.common.model.StudyRoomCity;
import com.solvilix.biz.studyroom.common.model.StudyRoomComment;
import com.solvilix.biz.studyroom.common.model.StudyRoomCommentList;
import com.solvilix.biz.studyroom.common.model.StudyRoomMessageCount;
import com.solvilix.biz.studyroom.common.model.StudyRoomMessageList;
import com.solvilix.biz.studyroom.common.model.StudyRoomPostComment;
import com.solvilix.biz.studyroom.common.model.StudyRoomPostContent;
import com.solvilix.biz.studyroom.common.model.StudyRoomPostPage;
import com.solvilix.biz.studyroom.common.model.StudyRoomProfile;
import com.solvilix.biz.studyroom.common.model.StudyRoomProvince;
import com.solvilix.biz.studyroom.common.model.StudyRoomTag;
import com.solvilix.biz.studyroom.common.model.StudyRoomTagList;
import com.solvilix.biz.studyroom.common.model.StudyRoomUserActiveStatus;
import com.solvilix.biz.studyroom.common.model.StudyRoomUserList;
import com.solvilix.biz.studyroom.common.model.StudyRoomUserStat;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface StudyRoomApi {

    @GET("api/v2/people/provinces/")
    Observable<SBResponse<List<StudyRoomProvince>>> fetchProvincesList();

    /**
     * The province id from fetchProvincesList is put into the path to list that province's cities.
     */
    @GET("api/v2/people/provinces/{id}/cities/")
    Observable<SBResponse<List<StudyRoomCity>>> fetchCitiesList(@Path("id") String id);

    @GET("api/v2/studyroom/posts/main/")
    Observable<SBResponse<StudyRoomPostPage>> fetchMainPost(@Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/posts/hottest/")
    Observable<SBResponse<StudyRoomPostPage>> fetchHottestPost(@Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/posts/{id}/")
    Observable<SBResponse<StudyRoomPostContent>> fetchPostContent(@Path("id") String id);

    /**
     * Favouriting is a POST to this path, and deleteFavourite undoes it with a DELETE to the same
     * path; the answer is raw JSON.
     */
    @POST("api/v2/studyroom/posts/{id}/fav/")
    Observable<SBResponse<JsonElement>> postCreateFavourite(@Path("id") String id);

    @GET("api/v2/studyroom/users/favs/")
    Observable<SBResponse<StudyRoomPostPage>> fetchFavouritePost(@Query("page") int page, @Query("ipp") int ipp);

    /**
     * votePost and unvotePost are a pair: POST adds the vote and DELETE on the same path removes
     * it.
     */
    @POST("api/v2/studyroom/posts/{id}/vote/")
    Observable<SBResponse<JsonElement>> votePost(@Path("id") String id);

    @DELETE("api/v2/studyroom/posts/{id}/vote/")
    Observable<SBResponse<JsonElement>> unvotePost(@Path("id") String id);

    /**
     * The post id goes into the path, while the comment content is serialized from the
     * StudyRoomPostComment body.
     */
    @POST("api/v2/studyroom/posts/{id}/comments/")
    Observable<SBResponse<StudyRoomComment>> createComment(@Path("id") String postId, @Body StudyRoomPostComment body);

    /**
     * Checking and removing a block pass the blocked user as the blocked_id query value, but
     * adding a block posts a StudyRoomBlackInsert body to the same path.
     */
    @GET("api/v2/people/user/blacklist/")
    Observable<SBResponse<StudyRoomBlackStatus>> fetchBlackList(@Query("blocked_id") String userId);

    @POST("api/v2/people/user/blacklist/")
    Observable<SBResponse<JsonElement>> postBlackList(@Body StudyRoomBlackInsert body);

    @DELETE("api/v2/people/user/blacklist/")
    Observable<SBResponse<JsonElement>> deleteBlackList(@Query("blocked_id") String userId);

    @GET("api/v2/studyroom/users/search/ ")
    Observable<SBResponse<StudyRoomUserList>> getSearchUserList(@Query("nickname") String nickname,
            @Query("page") int page, @Query("ipp") int ipp);

    /**
     * Hot and special tag lists share the paged form; searchTag takes only a name and sends no
     * page values.
     */
    @GET("api/v2/studyroom/tags/hot/")
    Observable<SBResponse<StudyRoomTagList>> fetchHotTags(@Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/tags/special/")
    Observable<SBResponse<StudyRoomTagList>> fetchSpecialTag(@Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/tags/search/")
    Observable<SBResponse<StudyRoomTagList>> searchTag(@Query("name") String name);

    @GET("api/v2/studyroom/posts/search/")
    Observable<SBResponse<StudyRoomPostPage>> searchPost(@Query("query") String query,
            @Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/users/{id}/posts/")
    Observable<SBResponse<StudyRoomPostPage>> fetchUserPost(@Path("id") String id,
            @Query("page") int page, @Query("ipp") int ipp);

    /**
     * The raw Map is serialized as the body just as given, so the caller must supply the field
     * names the server reads.
     */
    @POST("api/v2/studyroom/tags/")
    Observable<SBResponse<StudyRoomTag>> createTag(@Body Map body);

    @GET("api/v2/studyroom/tags/top/")
    Observable<SBResponse<StudyRoomTag>> fetchTopTag();

    @GET("api/v2/studyroom/tags/{id}/")
    Observable<SBResponse<StudyRoomTag>> fetchTag(@Path("id") String id);

    @GET("api/v2/studyroom/tags/{id}/posts/")
    Observable<SBResponse<StudyRoomPostPage>> fetchTagPost(@Path("id") String id,
            @Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/posts/{id}/comments/")
    Observable<SBResponse<StudyRoomCommentList>> fetchComment(@Path("id") String id,
            @Query("page") int page, @Query("ipp") int ipp);

    @DELETE("api/v2/studyroom/posts/{id}/")
    Observable<SBResponse<JsonElement>> deletePost(@Path("id") String id);

    /**
     * PUT sends the map as the new post content and answers with the post model, the same type
     * that createNewPost and createRepost return.
     */
    @PUT("api/v2/studyroom/posts/{id}/")
    Observable<SBResponse<StudyRoomPostContent>> updateExistPost(@Path("id") String id, @Body Map map);

    @GET("api/v2/studyroom/users/{id}/followers/")
    Observable<SBResponse<StudyRoomUserList>> getUserFollower(@Path("id") String id,
            @Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/users/{id}/followings/")
    Observable<SBResponse<StudyRoomUserList>> getUserFollowing(@Path("id") String id,
            @Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/users/{id}/stat/")
    Observable<SBResponse<StudyRoomUserStat>> fetchUserStat(@Path("id") String id);

    /**
     * deleteFollower deletes on the followers path, while unFollowUser deletes on the followings
     * path, so the two calls reach different resources.
     */
    @DELETE("api/v2/studyroom/users/{id}/followers/")
    Observable<SBResponse<JsonElement>> deleteFollower(@Path("id") String id);

    @DELETE("api/v2/studyroom/comments/{id}/")
    Observable<SBResponse<JsonElement>> deleteComment(@Path("id") String id);

    @DELETE("api/v2/studyroom/posts/{id}/fav/")
    Observable<SBResponse<JsonElement>> deleteFavourite(@Path("id") String id);

    @POST("api/v2/studyroom/reposts/")
    Observable<SBResponse<StudyRoomPostContent>> createRepost(@Body Map map);

    @POST("api/v2/studyroom/posts/")
    Observable<SBResponse<StudyRoomPostContent>> createNewPost(@Body Map map);

    @DELETE("api/v2/studyroom/users/{id}/followings/")
    Observable<SBResponse<JsonElement>> unFollowUser(@Path("id") String id);

    /**
     * Following and unfollowing use POST and DELETE on the same followings path of the target
     * user.
     */
    @POST("api/v2/studyroom/users/{id}/followings/")
    Observable<SBResponse<JsonElement>> followUser(@Path("id") String id);

    /**
     * aNew is sent unchanged as the query value named new, together with the page and ipp values.
     */
    @GET("api/v2/studyroom/messages/")
    Observable<SBResponse<StudyRoomMessageList>> fetchMessageList(@Query("new") int aNew,
            @Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v2/studyroom/messages/count/")
    Observable<SBResponse<StudyRoomMessageCount>> fetchNewMessageCount();

    /**
     * The ids to mark go in the MessageIds body rather than in the path.
     */
    @POST("api/v2/studyroom/messages/read/")
    Observable<SBResponse<JsonElement>> updateMessage(@Body MessageIds body);

    /**
     * The own-profile calls use the singular user path with no id, while fetchUserProfile reads a
     * profile by id under the plural users path.
     */
    @GET("api/v2/people/user/profile/")
    Observable<SBResponse<StudyRoomProfile>> fetchMyProfile();

    /**
     * Overloaded: with no id this reads the singular user/active path, and with an id it reads
     * users/{id}/active.
     */
    @GET("api/v2/studyroom/user/active/")
    Observable<SBResponse<StudyRoomUserActiveStatus>> fetchUserActiveStatus();

    @GET("api/v2/studyroom/users/{id}/active/")
    Observable<SBResponse<StudyRoomUserActiveStatus>> fetchUserActiveStatus(@Path("id") String id);

    @GET("api/v2/people/users/{id}/profile/")
    Observable<SBResponse<StudyRoomProfile>> fetchUserProfile(@Path("id") String id);

    @PUT("api/v2/people/user/profile/")
    Observable<SBResponse<StudyRoomProfile>> updateMyProfile(@Body Map body);

    @GET("api/v2/people/constants/study_levels/")
    Observable<SBResponse<StudyLevel>> fetchStudyLevels();

    /**
     * Same path as PeopleApi.searchSchool, but the search text is sent under the query key
     * default, with no paging, and the result is parsed as SchoolPageV2.
     */
    @GET("api/v2/people/schools/search/")
    Observable<SBResponse<SchoolPageV2>> searchSchool(@Query("default") String name);

}
