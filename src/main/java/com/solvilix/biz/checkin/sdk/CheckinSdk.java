/*
 * Declares the check-in feature's entry points. The Observable-returning queries cover page
 * metadata, status, dates, tokens, time zones, day counts and logs. The remaining methods build
 * Intents for the calendar, check-in, make-up, reminder and share screens. Callers must subscribe
 * to start the queries and must launch the Intents themselves. Every method takes a Context.
 */
package com.solvilix.biz.checkin.sdk;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.checkin.sdk.v3.Checkin;
import com.solvilix.biz.checkin.sdk.v3.CheckinDaysNum;
import com.solvilix.biz.checkin.sdk.v3.CheckinLog;
import com.solvilix.biz.checkin.sdk.v3.CheckinPageMeta;
import com.solvilix.biz.checkin.sdk.v3.CheckinStatus;

import rx.Observable;

public interface CheckinSdk {
    /**
     * Takes the same date and day count as the page_meta query in CheckinV3Api.
     */
    Observable<CheckinPageMeta> getPageMeta(Context context, String date, int checkinDaysNum);

    Observable<CheckinStatus> getCheckinStatus(Context context);

    Observable<CheckinDate> getCheckinDate(Context context);

    Observable<CheckinRemind> getCheckinRemind(Context context);

    Observable<SessionToken> getSessionToken(Context context);

    Observable<TimeZone> getCurrentTimeZone(Context context);

    Observable<TimeZone> getTimeZoneFromLocation(Context context, Gps gps, String timeZone);

    Observable<TimeZone> getTimeZoneFromGps(Context context, Gps gps, String timeZone);

    Observable<CheckinDaysNum> getDaysNum(Context context, String userId);

    Observable<Checkin> getCheckin(Context context);

    Observable<CheckinLog> getCheckinLog(Context context);

    Observable<CheckinLog> getTodayCheckinLog(Context context);

    Observable<WechatRemindStatus> getWechatRemindStatus(Context context);

    /**
     * Raw Observable, so callers get no element type and must cast or ignore what it emits.
     */
    Observable updateWechatRemind(Context context, long timePoint, boolean isEnable);

    Intent getCalendarIntent(Context context, String userId);

    Intent getCheckinIntent(Context context);

    Intent getMakeupIntent(Context context);

    Intent getReminderIntent(Context context);

    Intent getVoiceReminderIntent(Context context);

    Intent getShareIntent(Context context, String checkinToken, String checkinDate, String checkinLogId);

    void shareCheckin(Context context, String checkinDate);
}
