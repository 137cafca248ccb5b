package com.solvilix.bay.biz.studyroom.tagcreate.model;

import com.solvilix.biz.common.mvp3.UserMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.StudyRoomTagList;

import rx.Observable;

public interface StudyRoomTagCreateModel extends UserMvpModel {

    /** Creates the tag by name, or answers the tag of that name that exists. */
    Observable<StudyRoomTag> createTag(String name);

    /** The tags whose names hold the query. */
    Observable<StudyRoomTagList> searchTags(String query);
}
