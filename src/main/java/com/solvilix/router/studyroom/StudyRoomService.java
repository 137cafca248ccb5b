package com.solvilix.router.studyroom;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.solvilix.base.android.BaseActivity;

/**
 * What the study room offers other modules by the ARouter path /studyroom/service: its entry and
 * the follow-status and date helpers.
 */
public interface StudyRoomService extends IProvider {

    void route(BaseActivity activity);

    int followSuccess(int status);

    int unfollowSuccess(int status);

    int removeFollowerSuccess(int status);

    String setServerDate(String dateString);

    String getClientData(String activity);

    String getStatusString(int status);
}
