/*
 * Holds a user id, an hour and a disabled flag describing one check-in reminder.
 */
package com.solvilix.biz.checkin.sdk;

import com.solvilix.base.http.Model;

/**
 * Checkin remind model.
 */
public class CheckinRemind extends Model {
    public long userId;
    public int hour;
    public boolean disabled;
}
