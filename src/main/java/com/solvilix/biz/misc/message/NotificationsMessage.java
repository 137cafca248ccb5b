/*
 * Copies the given notifications into its own ArrayList, which stays empty for a null argument;
 * getNotifications returns that internal list, not a copy.
 */
package com.solvilix.biz.misc.message;

import com.solvilix.api.notification.model.Notification;
import com.solvilix.biz.common.BizCore;

import java.util.ArrayList;
import java.util.List;

public class NotificationsMessage extends BizCore {
    private List<Notification> notifications = new ArrayList<Notification>();

    public NotificationsMessage(List<Notification> notifications) {
        if (notifications != null) {
            this.notifications.addAll(notifications);
        }
    }

    public List<Notification> getNotifications() {
        return notifications;
    }
}
