/*
 * Notification data for one broadcast, copied from an API Broadcast model together with a read
 * flag that the caller supplies.
 */
package com.solvilix.biz.notification.data;

import com.solvilix.api.notification.model.Broadcast;

public class BroadcastData extends NotificationData {

    public String id;
    public String content;
    public String redirectUrl;
    public boolean isRead;
    public boolean expired;

    public BroadcastData(Broadcast broadcast, boolean isRead) {
        this.id = broadcast.id;
        this.content = broadcast.content;
        this.redirectUrl = broadcast.redirectUrl;
        this.expired = broadcast.isExpired;
        this.isRead = isRead;
    }
}
