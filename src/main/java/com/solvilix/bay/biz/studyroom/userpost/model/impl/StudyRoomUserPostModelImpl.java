package com.solvilix.bay.biz.studyroom.userpost.model.impl;

import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.userpost.model.UserPostModel;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;

import rx.Observable;

/**
 * An author's posts, a page at a time, from the study room's API.
 */
public class StudyRoomUserPostModelImpl extends SBMvpModel implements UserPostModel {

    private static final int IPP = 10;

    @Override
    public Observable<StudyRoomPostPage> fetchPosts(String authorId, int page) {
        return StudyRoomApi.getInstance(context).getUserPosts(authorId, page, IPP);
    }
}
