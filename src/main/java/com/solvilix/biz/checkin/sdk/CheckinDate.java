/*
 * Plain holder for a session date, timezone, local time and channel list.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

@Keep
public class CheckinDate {
    public String sessionDate;
    public String timezone;
    public String localTime;
    public String[] channels;
}
