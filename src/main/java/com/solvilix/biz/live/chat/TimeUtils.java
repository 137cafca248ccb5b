/*
 * String helpers for chat timestamps and clip lengths: they format milliseconds as rounded
 * seconds, measure the gap between two local timestamps, and turn ISO-style timestamps with a
 * numeric zone into local time text.
 */
package com.solvilix.biz.live.chat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class TimeUtils {

    private static SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.US);

    /**
     * Takes milliseconds and rounds half up to whole seconds, so 1499 gives 1'' and 1500 gives
     * 2''.
     */
    public static String formatSeconds(int duration) {
        return Math.round(duration / 1000f) + "''";
    }

    /**
     * Returns timeA minus timeB in seconds, truncated toward zero, so a 90500 ms gap gives 90 and
     * -1500 ms gives -1; input that fails to parse gives 0.
     */
    public static long secondsBetween(String timeA, String timeB) {
        long seconds = 0;
        try {
            Date a = timeFormat.parse(timeA);
            Date b = timeFormat.parse(timeB);
            seconds = (a.getTime() - b.getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * Blank or unparsable input yields an empty string; otherwise the instant is reformatted in
     * the default time zone.
     */
    public static String toLocalTime(String iso) {
        if (StringUtils.isBlank(iso)) {
            return "";
        }
        try {
            Date date = isoFormat.parse(iso);
            return timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
