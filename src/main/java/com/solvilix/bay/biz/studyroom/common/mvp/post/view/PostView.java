package com.solvilix.bay.biz.studyroom.common.mvp.post.view;

import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostEventListener;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.sdk.StudyRoomUserData;

/**
 * What PostPresenterImpl asks of a list of posts: showing and changing its posts, and opening a
 * post, its author, its tag, its report page and the links of its structure.
 */
public interface PostView extends SBMvpViewContract<PostEventListener> {

    boolean isActive();

    void release();

    void showPost(StudyRoomPost post, boolean editMode, boolean isAuthor, boolean isMine);

    void showTag(StudyRoomTag tag);

    void showPostInTag(StudyRoomPost post, StudyRoomTag tag);

    void showPostMenu(StudyRoomPost post, boolean editMode);

    void updatePost(StudyRoomPost post, boolean editMode);

    void refreshPost(StudyRoomPost post);

    void addPost(StudyRoomPost post);

    void removePost(StudyRoomPost post);

    void onPostDeleted();

    void onPostFavorited();

    void onPostUnfavorited();

    void openReport(String reportUrl);

    void openUser(StudyRoomUserData user);

    void openUrl(String url);

    void openObject(String objectId);

    void openNewsInApp(String objectId);

    void openNewsPage(String url);

    void openLink(String url);
}
