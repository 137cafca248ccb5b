/*
 * Lists what the home's presenter may do to its screen; StudyRoomHomeViewImpl implements it. The
 * view reaches the presenter back through the StudyRoomHomeListener that the contract is typed
 * with.
 */
package com.solvilix.bay.biz.studyroom.home.view;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solvilix.bay.biz.studyroom.common.mvp.EmptyInfo;
import com.solvilix.bay.biz.studyroom.home.presenter.StudyRoomHomeListener;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.distry.DeskmateUserInfo;

import java.util.List;

/**
 * The study room home: its tabs, the feed's header (the top tag's images and the deskmate
 * banner), the new-message count and the post button.
 */
public interface StudyRoomHomeView extends SBMvpViewContract<StudyRoomHomeListener> {

    View getHeaderView();

    /**
     * In StudyRoomHomeViewImpl the given list fills the whole container and is drawn over the
     * views added before it.
     */
    void bindListView(View listView);

    void setTagImages(List<String> imageUrls);

    void showTags();

    void hideTags();

    void openTag(StudyRoomTag tag);

    void showBanner(DeskmateUserInfo deskmate);

    void hideBanner();

    void showMessageCount(int count);

    void hideMessageCount();

    /**
     * Covers only the post button, not the list.
     */
    void setPostsVisible(boolean visible);

    /**
     * These two return a fresh EmptyInfo, one for the following tab and one for the my-posts tab.
     */
    EmptyInfo getFollowingEmptyView();

    EmptyInfo getMyPostsEmptyView();

    void hideLoading();

    void showError();

    void showEmpty();

    void showProgressDialog();

    void dismissProgressDialog();

    void onEnabled();

    void onDisabled();

    boolean createOptionsMenu(Toolbar toolbar, Menu menu);

    boolean selectOptionsItem(MenuItem item);
}
