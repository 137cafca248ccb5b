package com.solvilix.biz.notification.data;

import com.solvilix.api.notification.model.Notification;

/**
 * A user notification as a list row: the server's notification with its event meta and content.
 */
public class DataUserNotification extends NotificationData {

    public String id;
    public String content;
    public Notification.Meta notification;

    public DataUserNotification(Notification notification) {
        this.id = notification.id;
        this.content = notification.content;
        this.notification = notification.notification;
    }

    public static Notification toNotification(DataUserNotification data) {
        Notification notification = new Notification();
        notification.id = data.id;
        notification.content = data.content;
        notification.notification = data.notification;
        return notification;
    }
}
