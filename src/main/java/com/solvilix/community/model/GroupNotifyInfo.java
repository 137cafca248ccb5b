package com.solvilix.community.model;

import com.solvilix.model.Model;

/** Whether the user's group has notices unread (UserGroupActivity's notify_info extra). */
public class GroupNotifyInfo extends Model {

    public boolean hasNotice;

    public boolean hasNotice() {
        return hasNotice;
    }
}
