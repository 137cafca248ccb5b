/*
 * Plain holder pairing a Calendar with a count and a millisecond timestamp.
 */
package com.solvilix.biz.common;

import java.util.Calendar;

public class DateInfo {
    public Calendar calendar;
    public int count;
    public long timeMillis;

}
