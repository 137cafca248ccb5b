/*
 * Exposes the check-in endpoints of CheckinApi through one shared instance. Each public method
 * calls one endpoint and flatMaps its SBResponse through the inherited handleResponse. Callers
 * receive the observable that handleResponse returns, not the raw wrapper. Requests go through the
 * Retrofit service created from the client held by SBClient.
 */
package com.solvilix.biz.checkin.http;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.api.BaseApi;
import com.solvilix.base.http.SBClient;
import com.solvilix.base.http.SBResponse;
import com.solvilix.biz.checkin.sdk.CheckinDate;
import com.solvilix.biz.checkin.sdk.CheckinRemind;
import com.solvilix.biz.checkin.sdk.Gps;
import com.solvilix.biz.checkin.sdk.SessionToken;
import com.solvilix.biz.checkin.sdk.TimeZone;
import com.solvilix.biz.checkin.sdk.WechatRemindConfig;
import com.solvilix.biz.checkin.sdk.WechatRemindStatus;

import rx.functions.Func1;
import rx.Observable;

/**
 * 打卡相关的接口
 */

public class CheckinClient extends BaseApi {

  /**
   * Service implementation created once by Retrofit in obtain and set only in the private
   * constructor.
   */
  private CheckinApi api;

  private static CheckinClient instance;

  /**
   * Lazily creates the single instance, and the lock stops concurrent first calls from building
   * two. The context is used only on the first call; later calls ignore it and return the existing
   * client.
   */
  public synchronized static CheckinClient obtain(Context context){
    if (instance == null) {
      instance = new CheckinClient(SBClient.getInstance(context).getClient().create(CheckinApi.class));
    }
    return instance;
  }

  private CheckinClient(CheckinApi api) {
    this.api = api;
  }

  /**
   * Every method below repeats this pattern, differing only in the endpoint called and the payload
   * type.
   */
  public Observable<SessionToken> getSessionToken() {
    return api.measureSessionInfo().flatMap(new Func1<SBResponse<SessionToken>, Observable<SessionToken>>() {
      @Override
      public Observable<SessionToken> call(SBResponse<SessionToken> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public Observable<CheckinDate> getCheckinDate() {
    return api.fetchCheckinDate().flatMap(new Func1<SBResponse<CheckinDate>, Observable<CheckinDate>>() {
      @Override
      public Observable<CheckinDate> call(SBResponse<CheckinDate> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }


  public Observable<CheckinRemind> getCheckinRemind() {
    return api.fetchCheckinRemind().flatMap(new Func1<SBResponse<CheckinRemind>, Observable<CheckinRemind>>() {
      @Override
      public Observable<CheckinRemind> call(SBResponse<CheckinRemind> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }


  /**
   * The hour is passed to the endpoint unchanged, with no range check here.
   */
  public Observable<CheckinRemind> setCheckinRemind(int hour) {
    return api.updateCheckinRemind(hour).flatMap(new Func1<SBResponse<CheckinRemind>, Observable<CheckinRemind>>() {
      @Override
      public Observable<CheckinRemind> call(SBResponse<CheckinRemind> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  /**
   * Deleting the reminder still yields a CheckinRemind payload from handleResponse.
   */
  public Observable<CheckinRemind> deleteCheckinRemind() {
    return api.deleteCheckinRemind().flatMap(new Func1<SBResponse<CheckinRemind>, Observable<CheckinRemind>>() {
      @Override
      public Observable<CheckinRemind> call(SBResponse<CheckinRemind> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public Observable<WechatRemindStatus> getWechatRemindStatus() {
    return api.fetchWechatRemindStatus()
        .flatMap(new Func1<SBResponse<WechatRemindStatus>, Observable<WechatRemindStatus>>() {
          @Override
          public Observable<WechatRemindStatus> call(SBResponse<WechatRemindStatus> sbResponse) {
            return handleResponse(sbResponse);
          }
        });
  }


  /**
   * Builds the request body from both arguments. The payload comes back as an untyped JsonElement.
   */
  public Observable<JsonElement> updateWechatRemind(long timePoint, boolean isEnable) {
    WechatRemindConfig config = new WechatRemindConfig();
    config.timePoint = timePoint;
    config.isEnable = isEnable;
    return api.updateWechatRemindStatus(config)
        .flatMap(new Func1<SBResponse<JsonElement>, Observable<JsonElement>>() {
          @Override
          public Observable<JsonElement> call(SBResponse<JsonElement> sbResponse) {
            return handleResponse(sbResponse);
          }
        });
  }


  public Observable<TimeZone> getTimeZone() {
    return api.fetchTimeZone().flatMap(new Func1<SBResponse<TimeZone>, Observable<TimeZone>>() {
      @Override
      public Observable<TimeZone> call(SBResponse<TimeZone> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  /**
   * Sends the whole Gps object, whereas queryTimeZone below passes only its gps field.
   */
  public Observable<TimeZone> updateTimeZone(Gps gps, String timezone) {
    return api.updateTimeZone(gps, timezone)
        .flatMap(new Func1<SBResponse<TimeZone>, Observable<TimeZone>>() {
          @Override public Observable<TimeZone> call(SBResponse<TimeZone> timeZoneSBResponse) {
            return handleResponse(timeZoneSBResponse);
          }
        });
  }


  /**
   * Reading gps.gps directly means a null gps throws here, before any request is built.
   */
  public Observable<TimeZone> queryTimeZone(Gps gps, String timezone) {
    return api.queryTimeZone(gps.gps, timezone)
        .flatMap(new Func1<SBResponse<TimeZone>, Observable<TimeZone>>() {
          @Override
          public Observable<TimeZone> call(SBResponse<TimeZone> sbResponse) {
            return handleResponse(sbResponse);
          }
        });
  }
}
