/*
 * Data holder for a check-in calendar: a day count, per-key date entries, and share image and link
 * data.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

import com.solvilix.biz.model.ShareUrls;

import java.util.Map;

@Keep
public class CheckinCalendar {
    public int days;
    public Map<String, CheckinDaysInfo> dates;
    public String shareImg;
    public String imageUrl;
    public ShareUrls shareUrls;

    /**
     * Inner (non-static) class, so each instance is bound to an enclosing CheckinCalendar.
     */
    @Keep
    public class CheckinDaysInfo {
        public long id;
        public int numCheckinDays;
    }
}
