/*
 * Declares the group endpoints for Retrofit. Each method is one HTTP call, resolved against the
 * base URL of the Retrofit instance that implements it. Its body arrives wrapped in SBResponse and
 * is delivered through an RxJava Observable, so nothing is sent until it is subscribed.
 */
package com.solvilix.biz.group.http;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.group.sdk.group.Group;
import com.solvilix.biz.group.sdk.group.GroupBadge;
import com.solvilix.biz.group.sdk.group.GroupNotice;
import com.solvilix.biz.group.sdk.group.GroupPage;
import com.solvilix.biz.group.sdk.group.GroupSearchResult;
import com.solvilix.biz.group.sdk.group.GroupTag;
import com.solvilix.biz.group.sdk.group.GroupTopicPage;
import com.solvilix.biz.group.sdk.group.GroupUserPage;
import com.solvilix.biz.group.sdk.group.GroupValidate;
import com.solvilix.biz.group.sdk.group.HitGroupPage;
import com.solvilix.biz.group.sdk.group.Member;

import java.util.List;

import okhttp3.RequestBody;
import com.solvilix.biz.common.model.GroupJoinState;
import com.solvilix.biz.common.model.UserStats;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/** The group (team) endpoints GroupApi calls. */
public interface TeamApi {

    /**
     * Sent as multipart form data; the emblem part's name carries a filename, so the server
     * receives the image as an uploaded file named emblem while the other fields go as plain
     * parts.
     */
    @Multipart
    @POST("api/v1/team/")
    Observable<SBResponse<Group>> createGroup(@Part("team_type") int teamType, @Part("privy_code") String privyCode,
            @Part("name") String name, @Part("description") String description, @Part("motto") String motto,
            @Part("tags") String tags, @Part("emblem\"; filename=\"emblem") RequestBody emblem);

    @GET("api/v1/team/recommend/")
    Observable<SBResponse<List<Group>>> fetchRecommandGroups();

    @GET("api/v1/team/active/")
    Observable<SBResponse<GroupPage>> fetchActiveGroups(@Query("page") int page);

    @GET("api/v1/team/tags/")
    Observable<SBResponse<List<GroupTag>>> fetchGroupTags();

    @GET("api/v1/team/newest/")
    Observable<SBResponse<GroupPage>> fetchNewestGroups(@Query("page") int page, @Query("ipp") int ipp);

    @GET("api/v1/team/rank/")
    Observable<SBResponse<GroupPage>> fetchGroupRank(@Query("page") int page, @Query("ipp") int ipp);

    /**
     * {team_id} is filled with teamId, so each group has its own threads path; the starred variant
     * below takes the same arguments in the same order.
     */
    @GET("api/v1/team/{team_id}/threads/")
    Observable<SBResponse<GroupTopicPage>> fetchGroupTopics(@Path("team_id") long teamId, @Query("page") int page,
            @Query("ipp") int ipp);

    @GET("api/v1/team/{team_id}/threads/starred/")
    Observable<SBResponse<GroupTopicPage>> fetchGroupStarredTopics(@Path("team_id") long teamId,
            @Query("page") int page, @Query("ipp") int ipp);

    /**
     * Unlike the other paged calls, ipp comes before page here, so positional arguments must
     * follow this order.
     */
    @GET("api/v1/team/hits/")
    Observable<SBResponse<HitGroupPage>> fetchMainGroups(@Query("ipp") int ipp, @Query("page") int page);

    @GET("api/v1/team/notices/")
    Observable<SBResponse<List<GroupNotice>>> fetchGroupNotification();

    @GET("api/v1/team/{team_id}/members/")
    Observable<SBResponse<GroupUserPage>> fetchGroupUserList(@Path("team_id") long teamId, @Query("page") int page);

    @GET("api/v1/team/tag/")
    Observable<SBResponse<GroupPage>> fetchGroupsByTag(@Query("tag_name") String tagName, @Query("page") int page);

    @GET("api/v1/team/type/")
    Observable<SBResponse<GroupPage>> fetchGroupsByType(@Query("type") String type, @Query("page") int page);

    @GET("api/v1/team/search/")
    Observable<SBResponse<GroupSearchResult>> searchGroup(@Query("keyword") String keyword, @Query("page") int page);

    @GET("api/v1/team/rank/location/")
    Observable<SBResponse<GroupPage>> fetchGroupRankLocation();

    /**
     * Checks a private group's code against the given team; the GroupValidate answer says whether
     * it matched.
     */
    @GET("api/v1/team/privy_code/")
    Observable<SBResponse<GroupValidate>> checkGroupPrivateCode(@Query("privy_code") String privyCode,
            @Query("team_id") long teamId);

    @GET("api/v1/team/member/")
    Observable<SBResponse<Member>> fetchGroupUserInfo(@Query("user_id") String userId);

    /**
     * Asks for the calling user's own membership with no user id, where fetchGroupUserInfo above
     * names the user instead.
     */
    @GET("api/v1/team/member/mine/")
    Observable<SBResponse<Member>> fetchMyGroupInfo();

    @GET("api/v1/team/{team_id}/")
    Observable<SBResponse<Group>> fetchGroupById(@Path("team_id") long teamId);

    @GET("api/v1/team/{team_id}/badges/")
    Observable<SBResponse<List<GroupBadge>>> fetchGroupBadges(@Path("team_id") long teamId, @Query("type") int type);

    /**
     * Joining sends privy_code as a form field in the POST body to the group's members path.
     */
    @FormUrlEncoded
    @POST("api/v1/team/{team_id}/members/")
    Observable<SBResponse<JsonElement>> joinGroup(@Path("team_id") long teamId, @Field("privy_code") String privyCode);

    /**
     * Leaving deletes the caller's own membership, members/mine, of the given group.
     */
    @DELETE("api/v1/team/{team_id}/members/mine/")
    Observable<SBResponse<JsonElement>> quitGroup(@Path("team_id") long teamId);

    @GET("api/v1/team/member/state/")
    Observable<SBResponse<GroupJoinState>> fetchGroupJoinState();

    /**
     * This call sits outside the team path prefix but uses the same response wrapper.
     */
    @GET("api/v1/bdc/stats/today/")
    Observable<SBResponse<UserStats>> fetchUserStats();
}
