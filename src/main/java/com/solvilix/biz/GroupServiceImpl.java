/*
 * Implements GroupService by mapping each request to a forum, topic or group-creation screen, to
 * GroupNavigator, or to a GroupApi call, and it keeps no state of its own. The open methods cast
 * the given Context to BaseActivity, so callers must pass such an activity or the cast throws
 * ClassCastException.
 */
package com.solvilix.biz;

import android.content.Context;
import android.content.Intent;

import com.solvilix.base.android.BaseActivity;
import com.solvilix.biz.forum.activity.ForumActivity;
import com.solvilix.biz.forum.activity.ForumHomeActivity;
import com.solvilix.biz.forum.activity.TopicDetailActivity;
import com.solvilix.biz.group.GroupNavigator;
import com.solvilix.biz.group.activity.GroupCreateActivity;
import com.solvilix.biz.group.constant.GroupCreateType;
import com.solvilix.biz.group.http.GroupApi;
import com.solvilix.biz.group.sdk.GroupService;
import com.solvilix.biz.group.sdk.group.GroupFlags;
import com.solvilix.biz.group.sdk.group.Member;

/*package*/ class GroupServiceImpl implements GroupService {
    
    @Override
    public Intent getForumIntent(Context context) {
        return ForumActivity.createIntent(context);
    }
    
    @Override
    public Intent getForumHomeIntent(Context context) {
        // The intent is built directly rather than through a factory method, so it carries no
        // extras.
        return new Intent(context, ForumHomeActivity.class);
    }
    
    @Override
    public Intent getTopicDetailIntent(Context context, long topicId, String image) {
        return TopicDetailActivity.createIntent(context, topicId, image);
    }

    @Override
    public Intent getGroupCreateIntent(Context context, CreateType type) {
        Intent intent;
        // Only CREATE_PUBLIC_GROUP selects a public group; any other value, null included, gets
        // the private-group intent.
        if (type == CreateType.CREATE_PUBLIC_GROUP) {
            intent = GroupCreateActivity.createIntent(context, GroupCreateType.CREATE_PUBLIC_GROUP);
        } else {
            intent = GroupCreateActivity.createIntent(context, GroupCreateType.CREATE_PRIVATE_GROUP);
        }
        return intent;
    }
    
    @Override
    public void openGroup(Context context, GroupFlags groupFlags) {
        GroupNavigator.enterGroupWith((BaseActivity)context, groupFlags);
    }
    
    @Override
    public void openGroupById(Context activity, long groupId) {
        GroupNavigator.openTeam((BaseActivity)activity, groupId);
    }
    
    @Override
    public void openGroupList(Context context) {
        GroupNavigator.enterGroup((BaseActivity)context);
    }
    
    @Override
    public rx.Observable<Member> getGroupMember(Context context, String openId) {
        // Returns GroupApi's observable for this openId without subscribing to it or adding
        // schedulers.
        return GroupApi.getInstance(context).groupUserInfo(openId);
    }
}
