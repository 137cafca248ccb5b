package com.solvilix.biz.checkin.sdk;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.checkin.sdk.v3.Checkin;
import com.solvilix.biz.checkin.sdk.v3.CheckinDaysNum;
import com.solvilix.biz.checkin.sdk.v3.CheckinLog;
import com.solvilix.biz.checkin.sdk.v3.CheckinPageMeta;
import com.solvilix.biz.checkin.sdk.v3.CheckinStatus;

import rx.c_2;

/**
 * Public entry points for the check-in feature. The data methods return c_2 streams, and the
 * Intent methods return an Intent for the caller to start.
 */
public interface CheckinSdk {
    c_2<CheckinPageMeta> getPageMeta(Context context, String date, int checkinDaysNum);

    c_2<CheckinStatus> getCheckinStatus(Context context);

    c_2<CheckinDate> getCheckinDate(Context context);

    c_2<CheckinRemind> getCheckinRemind(Context context);

    c_2<SessionToken> getSessionToken(Context context);

    c_2<TimeZone> getCurrentTimeZone(Context context);

    c_2<TimeZone> getTimeZoneFromLocation(Context context, Gps gps, String timeZone);

    c_2<TimeZone> getTimeZoneFromGps(Context context, Gps gps, String timeZone);

    c_2<CheckinDaysNum> getDaysNum(Context context, String userId);

    c_2<Checkin> getCheckin(Context context);

    c_2<CheckinLog> getCheckinLog(Context context);

    c_2<CheckinLog> getTodayCheckinLog(Context context);

    c_2<WechatRemindStatus> getWechatRemindStatus(Context context);

    /**
     * Uses a raw c_2 with no type argument, so callers get no typed result. The parameters
     * timePoint and isEnable share their names with the fields of WechatRemindConfig.
     */
    c_2 updateWechatRemind(Context context, long timePoint, boolean isEnable);

    Intent getCalendarIntent(Context context, String userId);

    Intent getCheckinIntent(Context context);

    Intent getMakeupIntent(Context context);

    Intent getReminderIntent(Context context);

    Intent getVoiceReminderIntent(Context context);

    Intent getShareIntent(Context context, String checkinToken, String checkinDate, String checkinLogId);

    void shareCheckin(Context context, String checkinDate);
}
