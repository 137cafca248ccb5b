/*
 * Passes tag creation and tag search straight to the study room's API instance, which is looked up
 * from the model's context. Each method returns that API's Observable as it is.
 */
package com.solvilix.bay.biz.studyroom.tagcreate.model.impl;

import com.solvilix.bay.biz.studyroom.http.StudyRoomApi;
import com.solvilix.bay.biz.studyroom.tagcreate.model.StudyRoomTagCreateModel;
import com.solvilix.biz.common.mvp3.SBMvpModel;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.StudyRoomTagList;

import rx.Observable;

/**
 * A post's tags through the study room's API.
 */
public class StudyRoomTagCreateModelImpl extends SBMvpModel implements StudyRoomTagCreateModel {

    @Override
    public Observable<StudyRoomTag> createTag(String name) {
        return StudyRoomApi.getInstance(context).createTag(name);
    }

    @Override
    public Observable<StudyRoomTagList> searchTags(String query) {
        // The query is passed on unchanged, so any trimming is up to the caller.
        return StudyRoomApi.getInstance(context).searchTags(query);
    }
}
