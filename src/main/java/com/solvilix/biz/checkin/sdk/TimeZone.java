/*
 * Holds a time zone name and its UTC offset as strings. It shares its simple name with
 * java.util.TimeZone, so imports must pick the right one.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

@Keep
public class TimeZone {
    public String timezone;
    public String utcOffset;
}
