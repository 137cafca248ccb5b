/*
 * Contract for fetching one page of posts as an observable, given an author id and a page number.
 */
package com.solvilix.bay.biz.studyroom.userpost.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostPage;

import rx.Observable;

public interface UserPostModel extends UserMvpModel {
    Observable<StudyRoomPostPage> fetchPosts(String authorId , int page);
}
