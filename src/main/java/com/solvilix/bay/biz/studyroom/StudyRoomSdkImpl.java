/*
 * Implements StudyRoomService by forwarding each call into the study-room code. Network calls go
 * through the StudyRoomApi instance obtained for the given Context. Screen openers build Intents
 * for the matching activity or web page. Follow and date helpers pass straight through to
 * FollowStatusUtils and PostTextUtils. No state is kept, so the methods can be called in any
 * order. Observables are returned with no scheduler applied, which leaves threading and
 * subscription to the caller.
 */
package com.solvilix.bay.biz.studyroom;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.solvilix.base.android.BaseActivity;
import com.solvilix.bay.biz.studyroom.common.activity.StudyRoomWebViewListener;
import com.solvilix.bay.biz.studyroom.common.constant.FollowStatusUtils;
import com.solvilix.bay.biz.studyroom.common.entry.StudyRoomEntry;
import com.solvilix.bay.biz.studyroom.common.utils.PostTextUtils;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomTagDetailActivity;
import com.solvilix.bay.biz.studyroom.followlist.activity.StudyRoomFollowListActivity;
import com.solvilix.bay.biz.studyroom.userpost.activity.StudyRoomUserPostActivity;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostContent;
import com.solvilix.biz.studyroom.sdk.StudyRoomService;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserStat;
import com.solvilix.biz.web.WebPageIntentBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * Package-private, so callers reach it only through the instance that StudyRoomModule puts into
 * the registry.
 */
class StudyRoomSdkImpl implements StudyRoomService {
    @Override
    public Observable<StudyRoomPostContent> publishPost(Context context, String type, String content,
                                                             List<HashMap<String, Object>> images, List<String> topics, String roomId) {
        // All six post fields go to createPostInRoom unchanged, and nothing is checked here, so
        // null or empty lists reach the API as given.
        return com.solvilix.bay.biz.studyroom.http.StudyRoomApi
                .getInstance(context)
                .createPostInRoom(type, content, images, topics, roomId);
    }

    @Override
    public Observable<StudyRoomUserStat> fetchUserStat(Context context, String userId) {
        return com.solvilix.bay.biz.studyroom.http.StudyRoomApi
                .getInstance(context)
                .getUserStat(userId);
    }

    @Override
    public Intent userPostIntent(Context context, String userId, String userName) {
        return StudyRoomUserPostActivity.createIntent(context, userId, userName);
    }

    @Override
    public Observable<JsonElement> deleteFollower(Context context, String id) {
        return com.solvilix.bay.biz.studyroom.http.StudyRoomApi
                .getInstance(context)
                .deleteFollower(id);
    }

    @Override
    public Intent followingListIntent(Context context, String userId) {
        // The list activity takes a mode number: 2 (following) here and 1 (followers) in
        // followerListIntent, as StudyRoomLauncherImpl and the list's presenter read them.
        return StudyRoomFollowListActivity.newIntent(context, 2, userId);
    }

    @Override
    public Intent followerListIntent(Context context, String userId) {
        // Mode 1 asks the list activity for userId's followers.
        return StudyRoomFollowListActivity.newIntent(context, 1, userId);
    }

    @Override
    public Intent createDetailIntent(Context context, String postId) {
        // Locale.US keeps the formatting independent of the device locale, and postId is inserted
        // as is: for postId "42" the path ends in posts/42, followed by the quit=true query.
        String url = String.format(Locale.US, "https://www.studyapp.example/studyroom/posts/%s?quit=true", postId);
        // The web page also receives postId as the post_id extra and StudyRoomWebViewListener as
        // its handler class, so the id is available without parsing the URL.
        return new WebPageIntentBuilder(context)
                .setUrl(url)
                .putExtra("post_id", postId)
                .setHandler(StudyRoomWebViewListener.class)
                .build();
    }

    @Override
    public Intent createTagIntent(Context context, String tagName) {
        return StudyRoomTagDetailActivity.createIntentById(context, tagName);
    }

    @Override
    public void openStudyRoom(Context context) {
        // The Context is cast to BaseActivity, so an application or service context throws
        // ClassCastException here. StudyRoomEntry then chooses between the cached route and a
        // server check.
        StudyRoomEntry.enterStudyRoom((BaseActivity) context);
    }

    @Override
    public int followState(int followedByYou) {
        // The three follow helpers and followText all map the same followedByYou value through
        // FollowStatusUtils. One server value therefore drives the state, type, enabled flag and
        // label together.
        return FollowStatusUtils.getFollowState(followedByYou);
    }

    @Override
    public int followType(int followedByYou) {
        return FollowStatusUtils.getFollowType(followedByYou);
    }

    @Override
    public int followEnabledFlag(int followedByYou) {
        return FollowStatusUtils.getFollowEnabledFlag(followedByYou);
    }

    @Override
    public Observable<JsonElement> unfollowUser(Context context, String userId) {
        return com.solvilix.bay.biz.studyroom.http.StudyRoomApi
                .getInstance(context)
                .unfollowUser(userId);
    }

    @Override
    public Observable<JsonElement> followUser(Context context, String userId) {
        return com.solvilix.bay.biz.studyroom.http.StudyRoomApi
                .getInstance(context)
                .followUser(userId);
    }

    @Override
    public String toIsoDateString(String ts) {
        // Both date helpers pass their string unchanged to PostTextUtils.
        return PostTextUtils.toIsoDateString(ts);
    }

    @Override
    public String formatMonthDay(String isoDate) {
        return PostTextUtils.formatMonthDay(isoDate);
    }

    @Override
    public String followText(int followedByYou) {
        return FollowStatusUtils.getFollowText(followedByYou);
    }
}
