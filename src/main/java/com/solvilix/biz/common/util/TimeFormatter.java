package com.solvilix.biz.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as the feedback thread shows them, e.g. 2024-03-01 09:30. */
public class TimeFormatter {

    private static final String SHOWN = "yyyy-MM-dd HH:mm";

    public static String format(Date date) {
        return new SimpleDateFormat(SHOWN, Locale.US).format(date);
    }

    /** A server time (ISO, e.g. 2024-03-01T09:30:00); text it cannot read is shown as it is. */
    public static String format(String isoTime) {
        try {
            return format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(isoTime));
        } catch (ParseException | NullPointerException e) {
            return isoTime;
        }
    }
}
