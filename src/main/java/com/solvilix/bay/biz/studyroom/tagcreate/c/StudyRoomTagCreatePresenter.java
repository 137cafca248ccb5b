/*
 * Presenter contract for the tag screen: setTags seeds the selection, submitTags publishes it and
 * dismissTags withdraws it, all called by the activity.
 */
package com.solvilix.bay.biz.studyroom.tagcreate.c;

import com.solvilix.bay.biz.studyroom.tagcreate.model.StudyRoomTagCreateModel;
import com.solvilix.bay.biz.studyroom.tagcreate.view.StudyRoomTagCreateView;
import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import java.util.List;

public interface StudyRoomTagCreatePresenter extends PresenterContract<StudyRoomTagCreateModel, StudyRoomTagCreateView> {

    public void setTags(List<StudyRoomTag> tags);

    public void submitTags();

    public void dismissTags();
}
