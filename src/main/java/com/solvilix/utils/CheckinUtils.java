package com.solvilix.utils;

/** Check-in day counts. */
public class CheckinUtils {

    /** 有特殊意义的打卡天数, such as 7, 30 and 1000 days (the calendar's own words). */
    public static boolean isSpecialDay(int days) {
        return days == 7 || days == 30 || days == 1000;
    }
}
