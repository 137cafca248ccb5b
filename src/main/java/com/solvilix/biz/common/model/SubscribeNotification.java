package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/** One notification the user may subscribe to, by its server-side name; disabled when turned off. */
public class SubscribeNotification extends Model {
    public String notificationName;
    public String eventName;
    public boolean disabled;
}
