package com.solvilix.bay.biz.studyroom.userpost.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;

import rx.c_2;

public interface UserPostModel extends UserMvpModel {
    /**
     * Returns one page of posts by the given author.
     */
    c_2<StudyRoomPostPage> fetchPosts(String authorId , int page);
}
