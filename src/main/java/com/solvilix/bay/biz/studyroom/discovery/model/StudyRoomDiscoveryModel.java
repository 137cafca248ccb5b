/*
 * Passes each discovery request to the service from StudyRoomApi.getInstance, which is looked up
 * with the model's context on every call. Each method returns the service's Observable unchanged,
 * so subscribing, threading and error handling are left to the caller.
 */
package com.solvilix.bay.biz.studyroom.discovery.model;

import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.StudyRoomTagList;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserList;

import rx.Observable;

/**
 * The discovery pages' data from the study room's API: hot posts and tags, searches of posts and
 * users, one tag and its posts, and the recommended tags.
 */
public class StudyRoomDiscoveryModel extends SBMvpModel {

    /**
     * The same fixed 10 goes with every paged call here except getTagList.
     */
    private static final int IPP = 10;

    public Observable<StudyRoomPostPage> getHotPostPage(int page) {
        return StudyRoomApi.getInstance(context).getHottestPosts(page, IPP);
    }

    public Observable<StudyRoomTagList> getTagList(int page) {
        // Only the page goes to the service here; unlike the other paged calls, no IPP count is
        // passed.
        return StudyRoomApi.getInstance(context).getHotTags(page);
    }

    public Observable<StudyRoomPostPage> getPostPage(String keyword, int page) {
        return StudyRoomApi.getInstance(context).searchPosts(keyword, page, IPP);
    }

    public Observable<StudyRoomUserList> getUserList(String keyword, int page) {
        return StudyRoomApi.getInstance(context).searchUsers(keyword, page, IPP);
    }

    public Observable<StudyRoomTag> getTag(String tagName) {
        return StudyRoomApi.getInstance(context).getTag(tagName);
    }

    public Observable<StudyRoomPostPage> getTagPostPage(StudyRoomTag tag, int page) {
        // The tag's id, not its name, selects the posts, so a null tag throws a
        // NullPointerException here.
        return StudyRoomApi.getInstance(context).getTagPosts(tag.id, page, IPP);
    }

    public Observable<StudyRoomTagList> getRecommendTagList(int page) {
        return StudyRoomApi.getInstance(context).getSpecialTags(page, IPP);
    }
}
