/*
 * Presenter contract for the author-post screen; it binds UserPostModel to UserPostView and adds a
 * single entry point that loads a given user's posts.
 */
package com.solvilix.bay.biz.studyroom.userpost.presenter;

import com.solvilix.bay.biz.studyroom.userpost.model.UserPostModel;
import com.solvilix.bay.biz.studyroom.userpost.view.UserPostView;
import com.solvilix.biz.common.mvp3.PresenterContract;

public interface UserPostPresenter extends PresenterContract<UserPostModel,UserPostView> {
    void loadUserPosts(String userId);
}
