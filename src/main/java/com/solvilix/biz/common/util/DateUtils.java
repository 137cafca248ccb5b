package com.solvilix.biz.common.util;

import com.solvilix.biz.common.utils.DateUtil;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Day counts between today and a server date (yyyy-MM-dd). */
public class DateUtils {

    /** Whole days from today to the date: 0 today, negative once it has passed. */
    public static int daysUntil(String date) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return (int) TimeUnit.MILLISECONDS.toDays(DateUtil.toCalendar(date).getTimeInMillis() - today.getTimeInMillis());
    }
}
