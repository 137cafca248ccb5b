/*
 * Wraps the Retrofit interface CheckinV3Api as a lazily created process-wide singleton, with one
 * method per check-in call. Most methods pass their arguments straight through and return
 * Retrofit's cold Observables, so no request is sent until the caller subscribes. The one
 * multi-step path is createCheckinLogWithToken. It first fetches a check-in token, then turns it
 * into an encrypted header value using a key taken from Yasc, and only then posts the new log with
 * that header. saveCheckinNote and makeupCheckin build the map bodies that the PUT and POST calls
 * send.
 */
package com.solvilix.biz.checkin.http.api;

import android.content.Context;

import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.bays4.Bays4Handler;
import com.solvilix.biz.checkin.sdk.v3.Checkin;
import com.solvilix.biz.checkin.sdk.v3.CheckinDaysNum;
import com.solvilix.biz.checkin.sdk.v3.CheckinLog;
import com.solvilix.biz.checkin.sdk.v3.CheckinLogPage;
import com.solvilix.biz.checkin.sdk.v3.CheckinMakeup;
import com.solvilix.biz.checkin.sdk.v3.CheckinMakeupLogs;
import com.solvilix.biz.checkin.sdk.v3.CheckinPageMeta;
import com.solvilix.biz.checkin.sdk.v3.CheckinStatus;
import com.solvilix.biz.checkin.sdk.v3.CheckinToken;
import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.yasc.SecurityToken;
import com.solvilix.yasc.Yasc;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;
import rx.Observable;

public class CheckinV3ApiClient extends BaseApi {
    /**
     * Shared by all callers; getInstance sets it once and never replaces it.
     */
    private static CheckinV3ApiClient instance;
    private CheckinV3Api api;

    /**
     * Builds the instance on the first call from the V3 HTTP client. Later calls return that
     * instance and ignore their context argument.
     */
    public static synchronized CheckinV3ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (CheckinV3ApiClient.class) {
                if (instance == null) {
                    instance = new CheckinV3ApiClient(
                            SBClient.getInstanceV3(context).getClient().create(CheckinV3Api.class));
                }
            }
        }
        return instance;
    }

    private CheckinV3ApiClient(CheckinV3Api api) {
        this.api = api;
    }

    public Observable<Checkin> getCheckin() {
        return api.fetchCheckin();
    }

    public Observable<CheckinDaysNum> getCheckinDaysNum(String userId) {
        return api.fetchCheckinDaysNum(userId);
    }

    /**
     * Chains two requests in order: the token GET, then the log POST. An error in either,
     * including the RuntimeException thrown in the map step, ends the stream with onError. A
     * failure before the POST means no log request is sent.
     */
    public Observable<CheckinLog> createCheckinLogWithToken(final Context context) {
        //获取checkin token
        return api.fetchCheckinToken()
                .map(new Func1<CheckinToken, String>() {
                    @Override
                    public String call(CheckinToken checkinToken) {
                        // Stays empty when the token is null. The log request is still sent, with
                        // an empty token.
                        String authToken = "";
                        if (checkinToken == null) {
                            TraceHelper.traceEvent("checkin", "ct is null");
                        } else {
                            try {
                                // p goes into the header as plain text, while its MD5 digest is
                                // the key for the SecurityToken.
                                String p = Yasc.getP(context);
                                String pMd5 = Yasc.getMd5(p);

                                // 令牌加密
                                SecurityToken securityToken = new SecurityToken(pMd5);
                                // The IV written into the header must come from this same
                                // SecurityToken instance, since it belongs to this ciphertext.
                                String md5TokenStr = securityToken.encrypt(checkinToken.token);
                                String bays4TokenStr = Bays4Handler.handle(md5TokenStr);

                                // 请求token格式为 【a:p:iv:token】
                                authToken = String.format("a:%s:%s:%s", p, securityToken.getIv(), bays4TokenStr);
                            } catch (Exception e) {
                                // Any failure in Yasc, encryption or Bays4Handler is traced and
                                // then passed on to the caller as an error.
                                TraceHelper.traceEvent("checkin", e.getMessage());
                                throw new RuntimeException(e);
                            }
                        }
                        return authToken;
                    }
                })
                .flatMap(new Func1<String, Observable<CheckinLog>>() {
                    @Override
                    public Observable<CheckinLog> call(String authToken) {
                        // flatMap rather than map because the POST is itself an Observable,
                        // created only once the header value exists.
                        return api.createCheckinLog(authToken);
                    }
                });
    }

    public Observable<CheckinLogPage> getCheckinLogs(String userId, int page) {
        // Page size is fixed at 10 records, and page is passed unchanged. Retrofit leaves out a
        // query parameter whose value is null, so a null userId sends no user_id.
        return api.fetchCheckinLogs(10, page, userId);
    }

    public Observable<CheckinLog> getCheckinLog() {
        return api.fetchCheckinLog();
    }

    public Observable<CheckinLog> getCheckinLogByDate(String date) {
        return api.fetchCheckinLog(date);
    }

    public Observable<CheckinLog> saveCheckinNote(String date, String note) {
        // Both keys are always put in the body, so the PUT carries the note even when it is empty.
        Map<String, String> map = new HashMap<>();
        map.put("date", date);
        map.put("note", note);
        return api.updateCheckinLog(map);
    }

    public Observable<CheckinStatus> getCheckinStatus() {
        return api.fetchCheckinStatus();
    }

    public Observable<CheckinMakeup> makeupCheckin(String date) {
        // The make-up request body holds only the date key.
        Map<String, String> map = new HashMap<>();
        map.put("date", date);
        return api.checkinMakeup(map);
    }

    public Observable<CheckinMakeupLogs> getCheckinMakeupLogs() {
        return api.fetchCheckinMakeupLogs();
    }

    public Observable<CheckinPageMeta> getCheckinPageMeta(String date, int checkinDaysNum) {
        return api.fetchCheckinPageMeta(date, checkinDaysNum);
    }
}
