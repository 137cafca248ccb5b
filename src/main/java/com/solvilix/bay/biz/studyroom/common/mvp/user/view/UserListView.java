/*
 * View contract for the user list: it takes a UserEventListener for its events, redraws a single
 * changed user and opens a user's profile page.
 */
package com.solvilix.bay.biz.studyroom.common.mvp.user.view;

import com.solvilix.bay.biz.studyroom.common.mvp.user.presenter.UserEventListener;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.studyroom.sdk.StudyRoomUser;

public interface UserListView extends SBMvpViewContract<UserEventListener> {
    void updateUser(StudyRoomUser user);

    void openUserProfile(StudyRoomUser user);
}
