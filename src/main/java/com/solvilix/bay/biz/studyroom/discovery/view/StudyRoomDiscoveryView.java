package com.solvilix.bay.biz.studyroom.discovery.view;

import android.view.View;

import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.DiscoveryPostsView;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

import java.util.List;

/**
 * The discovery page (DiscoveryPostsPresenterImpl): a header of hot tags above the hot posts.
 */
public interface StudyRoomDiscoveryView extends SBMvpViewContract<DiscoveryPostsView> {

    /** The header of tags, placed as the first row of the post list. */
    View getHeaderView();

    /** Places the post list (with the header) in the page. */
    void setHeaderView(View view);

    void showTags(List<StudyRoomTag> tags);

    void showEmptyView();

    /** Opens the tag's page. */
    void showTag(StudyRoomTag tag);

    void openSearch();
}
