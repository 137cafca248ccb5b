package com.solvilix.biz.studyroom.sdk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * Study room operations for other modules. Request methods return a c_2 of the result. Methods
 * named create* return an Intent, and the caller starts it. The calls that StudyRoomSdkImpl of
 * this version does not have, and that no caller makes, are default methods that refuse.
 */
public interface StudyRoomService {
    /**
     * 发布动弹
     */
    Observable<StudyRoomPostContent> publishPost(Context context, String title, String digest, List<HashMap<String, Object>> images, List<String> tags, String typeHash);

    /**
     * 动弹列表
     * @param params  动弹筛选参数
     */
    default Observable<JsonElement> fetchCommentList(Context context, String params) { throw new UnsupportedOperationException(); }

    /**
     * 网络请求用户的动弹状态
     */
    Observable<StudyRoomUserStat> fetchUserStat(Context context, String userId);

    /*
    * 启动StudyRoomDetail
     */
    Intent createDetailIntent(Context context, String postId);

    /*
    * 启动 studyRoomComment
    */
    default Intent createCommentIntent(Context context, String commentId) { throw new UnsupportedOperationException(); }

    /**
     * 启动 某个回复的动弹详情
     */
    default Intent createDetailIntent(Context context, String postId, String randomString) { throw new UnsupportedOperationException(); }

    /**
     * 举报某条动弹
     * @param context   当前activity
     * @param url       举报的动弹在网络层的url
     */
    default Intent createReportIntent(Context context, String url) { throw new UnsupportedOperationException(); }

    /**
     * 点赞动弹列表
     */
    default Observable<JsonElement> fetchVoteList(Context context, String params) { throw new UnsupportedOperationException(); }

    /**
     * 转发该动弹的列表
     */
    default Observable<JsonElement> fetchRepostList(Context context, String params) { throw new UnsupportedOperationException(); }

    /*
    * 启动 userOverView
     */
    default Intent createUserIntent(Context context, String userId) { throw new UnsupportedOperationException(); }

    /**
     * 清除用户所有信息缓存
     */
    default void clearCache(Context context) { throw new UnsupportedOperationException(); }

    default String formatDigest(String digest) { throw new UnsupportedOperationException(); }

    default String formatTitle(String title) { throw new UnsupportedOperationException(); }

    default int getLevel(int level) { throw new UnsupportedOperationException(); }

    default String getLabel(int level) { throw new UnsupportedOperationException(); }

    default int getColor(int level) { throw new UnsupportedOperationException(); }

    default int getIcon(int level) { throw new UnsupportedOperationException(); }

    void openStudyRoom(Context context);

    Intent createTagIntent(Context context, String tagId);

    // The profile page's calls, as the study room's own implementation (StudyRoomSdkImpl) names them.

    Intent userPostIntent(Context context, String userId, String userName);

    Intent followingListIntent(Context context, String userId);

    Intent followerListIntent(Context context, String userId);

    Observable<JsonElement> followUser(Context context, String userId);

    Observable<JsonElement> unfollowUser(Context context, String userId);

    Observable<JsonElement> deleteFollower(Context context, String id);

    /** The follow status after following, unfollowing and losing a follower. */
    int followState(int followedByYou);

    int followType(int followedByYou);

    int followEnabledFlag(int followedByYou);

    String followText(int followedByYou);

    String toIsoDateString(String ts);

    String formatMonthDay(String isoDate);
}
