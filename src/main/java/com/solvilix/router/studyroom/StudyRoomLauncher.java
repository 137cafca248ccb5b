package com.solvilix.router.studyroom;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The study room's screens, offered to other modules by the ARouter path /studyroom/launcher. */
public interface StudyRoomLauncher extends IProvider {

    void startStudyRoomUserPostActivity(Context context, String partnerId, String userId);

    void startStudyRoomFollowerListActivity(Context context, String userId);

    void startStudyRoomFollowingListActivity(Context context, String userId);

    void startStudyRoomPostReadActivity(Context context, String postId);

    void startStudyRoomTagDetailActivity(Context context, String tag);
}
