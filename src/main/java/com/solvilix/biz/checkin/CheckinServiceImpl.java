/*
 * Implements CheckinSdk as a thin facade. Intent methods return explicit Intents for check-in
 * screens. Data methods hand back Observables from CheckinClient or CheckinV3ApiClient without
 * subscribing or choosing threads, so callers own scheduling and lifecycle. The V3 client serves
 * status, check-in, day count, log and page meta; CheckinClient serves session token, reminders,
 * time zones and the check-in date. shareCheckin is the one method with a local side effect: it
 * stores a token for later use by CheckinTokenHelper.
 */
package com.solvilix.biz.checkin;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.checkin.http.CheckinClient;
import com.solvilix.biz.checkin.http.api.CheckinV3ApiClient;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinRemind;
import com.solvilix.biz.checkin.sdk.CheckinSdk;
import com.solvilix.biz.checkin.sdk.Gps;
import com.solvilix.biz.checkin.sdk.SessionToken;
import com.solvilix.biz.checkin.sdk.TimeZone;
import com.solvilix.biz.checkin.sdk.WechatRemindStatus;
import com.solvilix.biz.checkin.sdk.v3.Checkin;
import com.solvilix.biz.checkin.sdk.v3.CheckinDaysNum;
import com.solvilix.biz.checkin.sdk.v3.CheckinLog;
import com.solvilix.biz.checkin.sdk.v3.CheckinPageMeta;
import com.solvilix.biz.checkin.sdk.v3.CheckinStatus;
import com.solvilix.biz.common.UserStore;
import com.solvilix.community.checkin.CheckinCalendarActivity;
import com.solvilix.community.checkin.CheckinListActivity;

/**
 * 任务功能 sdk 实现
 */
class CheckinServiceImpl implements CheckinSdk {

    @Override
    public void shareCheckin(Context context, String token) {
        // Saved under a key that includes the current user id; saveToken ignores blank tokens and
        // a null context.
        CheckinTokenHelper.saveToken(context, token);
    }

    @Override
    public Intent getCheckinIntent(Context context) {
        return new Intent(context, CheckinActivity.class);
    }

    @Override
    public Intent getShareIntent(Context context, String shareContent, String platformTarget,
                                 String shareFrom) {
        // Opens the check-in list for the user id currently held in UserStore.
        return CheckinListActivity.newIntent(context, UserStore.getUserId(context));
    }

    @Override
    public Intent getReminderIntent(Context context) {
        return new Intent(context, CheckinCalendarActivity.class);
    }

    @Override
    public Intent getMakeupIntent(Context context) {
        return new Intent(context, CheckinMakeUpListActivity.class);
    }

    @Override
    public Intent getVoiceReminderIntent(Context context) {
        return new Intent(context, DescribeCheckinActivity.class);
    }

    @Override
    public Intent getCalendarIntent(Context context, String shareFrom) {
        // The shareFrom value is handed to CheckinDetailActivity's intent factory.
        return CheckinDetailActivity.newIntent(context, shareFrom);
    }

    @Override
    public rx.Observable<SessionToken> getSessionToken(Context context) {
        // A client is obtained from the context on each call, and each of these methods returns
        // the client's Observable unchanged.
        return CheckinClient.obtain(context).getSessionToken();
    }

    @Override
    public rx.Observable updateWechatRemind(Context context, long remindTime, boolean enable) {
        // Returns a raw Observable, so callers get no typed result from this call.
        return CheckinClient.obtain(context).updateWechatRemind(remindTime, enable);
    }

    @Override
    public rx.Observable<WechatRemindStatus> getWechatRemindStatus(Context context) {
        return CheckinClient.obtain(context).getWechatRemindStatus();
    }

    @Override
    public rx.Observable<TimeZone> getCurrentTimeZone(Context context) {
        return CheckinClient.obtain(context).getTimeZone();
    }

    @Override
    public rx.Observable<TimeZone> getTimeZoneFromLocation(Context context, Gps gps, String clientId) {
        // Both location-based methods pass gps and clientId straight through; this one calls
        // queryTimeZone and the next calls updateTimeZone.
        return CheckinClient.obtain(context).queryTimeZone(gps, clientId);
    }

    @Override
    public rx.Observable<TimeZone> getTimeZoneFromGps(Context context, Gps gps, String clientId) {
        return CheckinClient.obtain(context).updateTimeZone(gps, clientId);
    }

    @Override
    public rx.Observable<CheckinStatus> getCheckinStatus(Context context) {
        // V3 endpoints go through the instance returned by CheckinV3ApiClient.getInstance for this
        // context.
        return CheckinV3ApiClient.getInstance(context).getCheckinStatus();
    }

    @Override
    public rx.Observable<Checkin> getCheckin(Context context) {
        return CheckinV3ApiClient.getInstance(context).getCheckin();
    }

    @Override
    public rx.Observable<CheckinDaysNum> getDaysNum(Context context, String userId) {
        return CheckinV3ApiClient.getInstance(context).getCheckinDaysNum(userId);
    }

    @Override
    public rx.Observable<CheckinLog> getCheckinLog(Context context) {
        return CheckinV3ApiClient.getInstance(context).getCheckinLog();
    }

    @Override
    public rx.Observable<CheckinPageMeta> getPageMeta(Context context, String yesterdayCheckinRate, int monthCheckinDays) {
        // The yesterday rate and month day count are forwarded as given, with no checks here.
        return CheckinV3ApiClient.getInstance(context).getCheckinPageMeta(yesterdayCheckinRate, monthCheckinDays);
    }

    @Override
    public rx.Observable<CheckinDate> getCheckinDate(Context context) {
        return CheckinClient.obtain(context).getCheckinDate();
    }

    @Override
    public rx.Observable<CheckinRemind> getCheckinRemind(Context context) {
        return CheckinClient.obtain(context).getCheckinRemind();
    }

    @Override
    public rx.Observable<CheckinLog> getTodayCheckinLog(Context context) {
        // Unlike the other V3 calls, the context is passed again to createCheckinLogWithToken
        // itself.
        return CheckinV3ApiClient.getInstance(context).createCheckinLogWithToken(context);
    }
}
