/*
 * Entry points come in two kinds: the methods returning an Intent leave starting it to the caller,
 * while the void open methods return nothing. getGroupMember answers through an Observable, and
 * CreateType is passed to getGroupCreateIntent to choose the kind of group.
 */
package com.solvilix.biz.group.sdk;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.group.sdk.group.GroupFlags;
import com.solvilix.biz.group.sdk.group.Member;

import rx.Observable;

/** Entry points of the group and forum module. */
public interface GroupService {

    enum CreateType {
        CREATE_PUBLIC_GROUP, CREATE_PRIVATE_GROUP, CREATE_CLASS_GROUP
    }

    Intent getForumIntent(Context context);

    Intent getForumHomeIntent(Context context);

    Intent getTopicDetailIntent(Context context, long topicId, String image);

    Intent getGroupCreateIntent(Context context, CreateType type);

    void openGroup(Context context, GroupFlags groupFlags);

    void openGroupById(Context activity, long groupId);

    void openGroupList(Context context);

    Observable<Member> getGroupMember(Context context, String openId);
}
