package com.solvilix.bay.biz.studyroom.discovery.view;

import android.view.View;

import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.TagDetailView;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

/**
 * One tag's page (TagDetailPresenterImpl): the tag's header above its posts.
 */
public interface StudyRoomTagDetailView extends SBMvpViewContract<TagDetailView> {

    /** Places the post list in the page. */
    void setHeaderView(View view);

    /** The tag's header (image, description), built from the tag shown last. */
    View getHeaderView();

    void showTag(StudyRoomTag tag);

    /** Opens the post writer. */
    void showLoading3();

    /** Opens the list of all tags. */
    void showTagDetail(StudyRoomTag tag);
}
