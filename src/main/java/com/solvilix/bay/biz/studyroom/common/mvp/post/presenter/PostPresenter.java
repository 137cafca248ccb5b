/*
 * Presenter contract over PostModel and PostView that adds the state the implementation filters
 * by: the current tag, which limits added posts, and an edit-mode flag that resetEditMode clears.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.post.presenter;

import com.solvilix.bay.biz.studyroom.common.mvp.post.model.PostModel;
import com.solvilix.bay.biz.studyroom.common.mvp.post.view.PostView;
import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

public interface PostPresenter extends PresenterContract<PostModel, PostView> {

    void setTag(StudyRoomTag tag);

    void resetEditMode();

    void setEditMode(boolean editMode);
}
