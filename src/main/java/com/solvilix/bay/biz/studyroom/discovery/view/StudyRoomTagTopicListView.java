package com.solvilix.bay.biz.studyroom.discovery.view;

import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.TagListView;
import com.solvilix.biz.common.cview.loading.LoadingPresenter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import java.util.List;

/**
 * The list of recommended tags (TagListPresenterImpl), paged by the loader it is handed.
 */
public interface StudyRoomTagTopicListView extends SBMvpViewContract<TagListView> {

    void setLoadingView(LoadingPresenter loader);

    void showTags(List<StudyRoomTag> tags);

    void appendTags(List<StudyRoomTag> tags);

    /** Loads the list from its first page. */
    void showEmptyView();

    /** Opens the tag's page. */
    void showTag(StudyRoomTag tag);
}
