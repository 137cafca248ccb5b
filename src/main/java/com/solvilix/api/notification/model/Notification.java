/*
 * Holds one user notification or subscription setting; Meta carries the event it belongs to and
 * its redirect target.
 */
package com.solvilix.api.notification.model;

import com.solvilix.base.http.Model;

public class Notification extends Model {
    public String id;
    public String content;
    public Meta notification;
    public boolean subscribed;
    public int amount;

    public static class Meta extends Model {
        public String id;
        public String event;
        public String eventName;
        public String redirectUrl;
    }
}
