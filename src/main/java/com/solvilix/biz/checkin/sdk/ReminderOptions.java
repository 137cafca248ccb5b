/*
 * Holds reminder settings: user id, phone numbers, hour and minute as separate ints, a status code
 * and a remaining-days count.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

@Keep
public class ReminderOptions {
    public long userId;
    public String mobile;
    public String displayNumber;
    public int remindHour;
    public int remindMinute;
    public int status;
    public int daysRemain;
}
