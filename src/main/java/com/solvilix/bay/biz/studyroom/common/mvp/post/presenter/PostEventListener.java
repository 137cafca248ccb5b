/*
 * Callbacks for user actions on a post, which the view fires. PostPresenterImpl implements them
 * and passes itself to view.setEventListener. It answers each callback either by calling back into
 * the view with its edit mode or tag, or by running a PostModel request.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.post.presenter;

import com.solvilix.biz.studyroom.sdk.StudyRoomPost;
import com.solvilix.biz.studyroom.sdk.StudyRoomStructure;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.tools.mvp.Marker;

public interface PostEventListener extends Marker {

    void updatePost(StudyRoomPost post);

    void showPostMenu(StudyRoomPost post);

    void showPostInTag(StudyRoomPost post);

    void deletePost(StudyRoomPost post);

    void favoritePost(StudyRoomPost post);

    void unfavoritePost(StudyRoomPost post);

    void reportPost(StudyRoomPost post);

    void showPost(StudyRoomPost post);

    void showTag(StudyRoomTag tag);

    void openStructure(StudyRoomStructure structure);

    void toggleVote(StudyRoomPost post);

    void openPostUser(StudyRoomPost post);
}
