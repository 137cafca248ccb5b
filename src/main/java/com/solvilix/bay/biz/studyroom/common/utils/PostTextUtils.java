/*
 * Formats post times and builds the clickable source line shown with a post. Times arrive as
 * date-time strings with a numeric zone offset and are always parsed with the same pattern.
 * formatMonthDay and toIsoDateString convert between that form and a spaced month-day text.
 * buildPostInfo joins an absolute or relative time with a source name; tapping the name launches
 * the app mapped in appPackages, or opens its market page when that app has no launch intent.
 */
package com.solvilix.bay.biz.studyroom.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.biz.studyroom.sdk.StudyRoomPostSource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PostTextUtils {
    /**
     * Maps a source's codeName to the package to launch. A codeName missing from this map makes
     * the source link do nothing when tapped.
     */
    public static final Map<String, String> appPackages = new HashMap<String, String>() {{
        put("book", "com.solvilix.reader");
        put("news", "com.solvilix.news");
        put("words", "com.solvilix.words");
        put("sentence", "com.solvilix.sentence");
        put("listen", "com.solvilix.listen");
        put("speak", "com.solvilix.speak");
    }};

    /**
     * 格式化月、日
     */
    public static String formatMonthDay(String time) {
        // Stays the empty string if parsing fails.
        String result = "";
        if (StringUtils.isBlank(time)) return "";

        // Z accepts a numeric offset such as +0800; output is formatted in the device's default
        // time zone.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        try {
            Date date = inputFormat.parse(time);
            inputFormat.applyPattern("MM月dd日");
            result = inputFormat.format(date);

            // Inserts spaces into the MM月dd日 text: characters 0-1 are the month and 3-4 the day,
            // so 03月15日 becomes "03 月15 日".
            StringBuilder builder = new StringBuilder(result);
            result = new StringBuilder()
                    .append(builder.substring(0, 2))
                    .append(" 月")
                    .append(builder.substring(3, 5))
                    .append(" 日")
                    .toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 转换为ISO格式的时间
     */
    public static String toIsoDateString(String monthDay) {
        // Inverse of formatMonthDay's spaced form, with the year fixed at 2000 and the time at
        // midnight UTC.
        if (StringUtils.isBlank(monthDay)) return "";

        // Trace: "03 月15 日" splits into "03", "月15" and "日". The month stays "03" and the day
        // drops its first character to become "15", giving 2000-03-15T00:00:00+0000. A one-digit
        // month or day ("3" or "月5") is zero-padded, and input with no space throws
        // ArrayIndexOutOfBoundsException at array[1].
        String[] array = monthDay.split(" ");
        StringBuilder month = new StringBuilder(array[0]);
        if (array[0].length() <= 1) month.insert(0, "0");
        StringBuilder day = new StringBuilder(array[1]);
        day.delete(0, 1);
        if (array[1].length() <= 2) day.insert(0, "0");

        return new StringBuilder("2000-")
                .append(month.toString()).append("-")
                .append(day.toString()).append("T00:00:00+0000")
                .toString();
    }

    /**
     * 构建发帖时间和发帖来源
     *
     * @param time   帖子时间
     * @param source 帖子发送来源
     * @param isIm   为 true 时显示相对时间
     */
    public static CharSequence buildPostInfo(String time, StudyRoomPostSource source, boolean isIm) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // isIm chooses relative time. Both formatters return an empty string for null or
        // unparseable input, and that drops the time together with its trailing space.
        String dateTime = isIm ? formatRelativeTime(time) : formatDateTime(time);
        if (!StringUtils.isEmpty(dateTime)) {
            builder.append(dateTime).append(" ");
        }

        SpannableString link = buildSourceLink(source);
        // buildSourceLink returns an empty string, never null, when there is no source or name, so
        // the source part is then left out.
        if (link != null && link.length() > 0) {
            builder.append("发自 ").append(link);
        }

        return builder;
    }

    private static String formatDateTime(String time) {
        String result = "";
        if (time == null) {
            return result;
        }
        if (StringUtils.isBlank(time) || StringUtils.isBlank(time)) {
            return result;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        try {
            Date date = format.parse(time);
            format.applyPattern("yyyy-MM-dd HH:mm");
            result = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化相对时间.
     * 时间逻辑 : <= 0 秒, » 刚刚
     * < 1小时，» x分钟前
     * 1小时 < 1天，» x小时前
     * 1天 < 7天，» x天前
     * >= 7天 且同一年，» MM-dd HH:mm
     * 其他，» yyyy-MM-dd HH:mm
     */
    private static String formatRelativeTime(String mCreatedTime) {
        if (mCreatedTime == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        Date date = null;
        try {
            date = format.parse(mCreatedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure leaves date null and gives an empty string; times before 1970 also give
        // an empty string.
        if (date == null) {
            return "";
        }
        long pubTime = date.getTime();
        if (pubTime < 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        // Example: a post 90 minutes old gives 5400 seconds, then 90 minutes, then 1 hour, so the
        // hours text reads 1. A time in the future gives zero or less and falls into the first
        // case.
        long second = (now - pubTime) / 1000;
        if (second <= 0) {
            return "刚刚";
        }
        second = second / 60;
        if (second < 60) {
            return second + "分钟前";
        }
        // Integer division truncates, so 23 hours 59 minutes still counts as 23 hours.
        second = second / 60;
        if (second < 24) {
            return second + "小时前";
        }
        second = second / 24;
        if (second < 7) {
            return second + "天前";
        }
        // 年份是否同一年
        Calendar nowCalendar = Calendar.getInstance();
        Calendar pubTimeCalendar = Calendar.getInstance();
        pubTimeCalendar.setTime(date);
        if (nowCalendar.get(Calendar.YEAR) == pubTimeCalendar.get(Calendar.YEAR)) {
            format.applyPattern("MM-dd HH:mm");
            return format.format(date);
        } else {
            format.applyPattern("yyyy-MM-dd HH:mm");
            return format.format(date);
        }
    }

    /**
     * Returns an empty SpannableString rather than null when there is no source or name.
     */
    private static SpannableString buildSourceLink(final StudyRoomPostSource source) {
        if (source == null) {
            return new SpannableString("");
        }
        final String name = source.name;
        if (StringUtils.isEmpty(name)) {
            return new SpannableString("");
        }
        SpannableString link = new SpannableString(name);
        link.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Nothing happens when codeName is empty, missing from appPackages, or mapped to
                // this app's own package.
                if (!StringUtils.isEmpty(source.codeName)) {
                    Context context = AppContextHolder.getContext();
                    String currentPackage = context.getPackageName();
                    String destinationPackage = appPackages.get(source.codeName);
                    if (destinationPackage == null || StringUtils.equals(destinationPackage, currentPackage)) {
                        return;
                    }
                    // A null launch intent means the package is not installed or has no launcher
                    // activity. The market details page for that package is opened instead, and
                    // any failure to start it is swallowed.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(destinationPackage);
                    if (intent == null) {
                        try {//没有该App
                            Uri uri = Uri.parse("market://details?id=" + destinationPackage);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(goToMarket);
                        } catch (Exception e) {

                        }
                    } else {
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //点击后的颜色，和正常状态一样
            }
        }, 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return link;
    }
}
