/*
 * Declares every request the study room home makes, each returning an rx Observable for the caller
 * to subscribe to; StudyRoomHomeModelImpl implements it.
 */
package com.solvilix.bay.biz.studyroom.home.model;

import com.google.gson.JsonElement;
import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomMessageCount;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.deskmate.BannerStatus;
import com.solvilix.biz.studyroom.sdk.deskmate.UserDeskmatePlanPage;
import com.solvilix.biz.studyroom.sdk.distry.DeskmateUserInfo;

import java.util.List;

import rx.Observable;

/**
 * The study room home's data: the feeds of its tabs, the top tag, the deskmate banner and the
 * new-message count.
 */
public interface StudyRoomHomeModel extends UserMvpModel {

    Observable<StudyRoomPostPage> fetchPosts(int page);

    /**
     * Takes the user whose followings' posts are listed, whereas fetchMyPosts takes no id because
     * the implementation reads the current user's id itself.
     */
    Observable<StudyRoomPostPage> fetchFollowingPosts(String userId, int page);

    Observable<StudyRoomPostPage> fetchMyPosts(int page);

    Observable<StudyRoomTag> fetchTag();

    Observable<StudyRoomMessageCount> fetchMessageCount();

    /**
     * Takes the ids of the messages to mark as read; the reply is raw JSON.
     */
    Observable<JsonElement> markMessagesRead(List<String> messageIds);

    Observable<BannerStatus> fetchBannerStatus();

    Observable<BannerStatus> closeBanner();

    Observable<UserDeskmatePlanPage> fetchDeskmatePlans();

    Observable<DeskmateUserInfo> fetchDeskmateUserInfo();
}
