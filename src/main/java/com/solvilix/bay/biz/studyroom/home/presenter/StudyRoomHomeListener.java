package com.solvilix.bay.biz.studyroom.home.presenter;

import com.solvilix.tools.mvp.Marker;

/**
 * What the study room home's view asks of its presenter: the four tabs (all posts, the followed
 * users' posts, my posts, messages), the top tag, closing the banner, and the list states.
 */
public interface StudyRoomHomeListener extends Marker {

    void showAllPosts();

    void showFollowingPosts();

    void showMyPosts();

    void showMessages();

    void showTag();

    void reloadBanner();

    void showLoading();

    void hideLoading();

    void showError();

    void showEmpty();

    void showToast(String message);
}
