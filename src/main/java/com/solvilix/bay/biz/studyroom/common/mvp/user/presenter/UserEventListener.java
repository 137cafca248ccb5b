/*
 * User actions that the list view reports to its presenter: opening a profile from the avatar or
 * nickname, and separate follow and unfollow events.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.user.presenter;

import com.solvilix.biz.studyroom.sdk.StudyRoomUser;
import com.solvilix.tools.mvp.Marker;

public interface UserEventListener extends Marker {
    void onAvatarClick(StudyRoomUser user);

    void onNicknameClick(StudyRoomUser user);

    void onFollowClick(StudyRoomUser user);

    void onUnfollowClick(StudyRoomUser user);
}
