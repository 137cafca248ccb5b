/*
 * Date-string helpers: reformat a timestamp from one pattern to another, describe a time relative
 * to now, and compare two dates parsed with their own patterns. Parse failures are printed and
 * give an empty string instead of an exception. The exception is compareDates, which throws
 * ParseException.
 */
package com.solvilix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class DateUtils {

    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Unlike dateTimeFormat and microsFormat, this format and isoZoneFormat use the device's
     * default locale.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat isoZoneFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"); //e.g. 2013-07-17T14:29:20+0800
    public static SimpleDateFormat microsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.US); //e.g. 2013-07-17T14:29:20.000000

    public static String formatDate(String dateStr) {
        return convertPattern(dateStr, "yyyy/MM/dd");
    }

    /**
     * Parses with a fixed input pattern, then reuses the same formatter with the output pattern.
     * For example, "2014-05-23T11:00:29" with formatDate's "yyyy/MM/dd" becomes "2014/05/23".
     * Blank input or a parse failure returns the empty string.
     */
    public static String convertPattern(String dateStr, String pattern) {
        if (!StringUtils.isBlank(dateStr) && !StringUtils.isBlank(pattern)) {
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            String result = "";
            try {
                Date date = formatter.parse(dateStr);
                formatter.applyPattern(pattern);
                result = formatter.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return "";
        }
    }

    /**
     * Like convertPattern, except the input carries a numeric zone such as +0800; the parsed
     * instant is printed in the device's default time zone.
     */
    public static String convertPatternWithZone(String dateStr, String pattern) {
        if (!StringUtils.isBlank(dateStr) && !StringUtils.isBlank(pattern)) {
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            String result = "";
            try {
                Date date = formatter.parse(dateStr);
                formatter.applyPattern(pattern);
                result = formatter.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return "";
        }
    }

    /**
     * A null or unparsable string leaves timeMills at -1, which describeElapsed turns into the
     * empty string.
     */
    public static String formatElapsed(String dateStr, SimpleDateFormat simpleDateFormat) {

        long timeMills = -1;

        try {
            Date date = simpleDateFormat.parse(dateStr);
            timeMills = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return describeElapsed(timeMills);
    }

    /**
     * On a ParseException, timeMills stays -1 and date stays null. The elapsed time is then very
     * large, so the date branch formats null; that exception is caught there, and the result is
     * empty.
     */
    public static String formatRelativeDate(String dateStr, SimpleDateFormat simpleDateFormat) {

        Date date = null;
        long timeMills = -1;

        try {
            date = simpleDateFormat.parse(dateStr);
            Date pDate = simpleDateFormat.parse(dateStr);
            timeMills = pDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return describeRecentDate(timeMills, date);
    }


    /*
    形如min ago，min 默认从0开始
     */
    public static String describeElapsed(long timeinmills) {

        if (timeinmills < 0)
            return StringUtils.EMPTY;

        String ret = StringUtils.EMPTY;

        long now = System.currentTimeMillis();
        long duration = now - timeinmills;
        // Whole seconds, truncated toward zero, so a time less than a second in the future also
        // gives 0.
        duration /= 1000;
        if (duration <= 0) { // 时间相同或是本地时间改变造成的负值，显示刚刚
            ret = "\u521a\u521a";
        } else if (duration < 60) { // 60s 内
            ret = duration + "\u79d2\u524d";
        } else if (duration / 60 < 60) {
            ret = duration / 60 + "\u5206\u949f\u524d";
        } else if (duration / 3600 < 24) {
            ret = duration / 3600 + "\u5c0f\u65f6\u524d";
        } else if (duration / 86400 < 31) {
            ret = duration / 86400 + "\u5929\u524d";
        } else if (duration / 2678400 < 12) {
            ret = duration / 2678400 + "\u6708\u524d";
        } else {
            ret = duration / 32140800 + "\u5e74\u524d";
        }

        return ret;

    }


    /**
     * 一天内显示“今天”，五天内显示“N天前”，否则显示日期
     */
    private static String describeRecentDate(long timeinmills, Date date) {

        long now = System.currentTimeMillis();

        long duration = now - timeinmills;
        duration /= 1000;
        String ret = StringUtils.EMPTY;
        // A time in the future gives the empty string.
        if (duration < 0) {
            ret = StringUtils.EMPTY;
        } else if (duration <= 86400) { //一天内  "今天"
            ret = "\u4eca\u5929";
        } else if (duration <= 432000) { //5天内  "5天前"
            // The count is truncated, so anything over one day up to exactly five days shows 1 to
            // 5; for example, 100000 s shows 1.
            ret = duration / 86400 + "\u5929\u524d";
        } else {
            // Older times are shown from the parsed Date rather than from timeMills, as
            // year.month.day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
            try {
                ret = simpleDateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;

    }

    /**
     * 比较两个时间的大小(older/equal/after)
     *
     * @param dateTime1 <br>
     *                  格式样例: "2014-05-23T11:00:29";
     *                  与后面的date pattern相匹配
     * @param pattern1  时间格式 <br> 如:"yyyy-MM-dd'T'HH:mm:ss";
     *                  res value: -1/0/1
     */
    public static int compareDates(String dateTime1, String pattern1, String dateTime2, String pattern2) throws ParseException {
        // Both patterns are parsed in the default locale; the result is Date.compareTo of the two
        // parsed dates.
        SimpleDateFormat sdf1 = new SimpleDateFormat(pattern1);
        SimpleDateFormat sdf2 = new SimpleDateFormat(pattern2);
        return sdf1.parse(dateTime1).compareTo(sdf2.parse(dateTime2));
    }
}
