package com.solvilix.bay.biz.studyroom.discovery.view;

import android.view.View;

import com.solvilix.bay.biz.studyroom.common.mvp.EmptyInfo;
import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.TabView;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;

/**
 * The search page (DiscoveryTabPresenterImpl): the post results and the user results share the
 * page, one shown at a time.
 */
public interface StudyRoomSearchView extends SBMvpViewContract<TabView> {

    /** Places the post results. */
    void setSearchHeader(View view);

    /** Places the user results. */
    void setResultView(View view);

    /** Shows the post results. */
    void showLoading2();

    /** Shows the user results. */
    void showSearchResult();

    /** The row shown when no post matches. */
    View getResultAdapter();

    /** The row shown when no user matches. */
    View getSearchAdapter();

    EmptyInfo createPostEmptyState();

    EmptyInfo createUserEmptyState();
}
