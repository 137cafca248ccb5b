package com.solvilix.biz.checkin.http;

import android.content.Context;

import com.google.renamedgson.JsonElement;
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

import rx.b.e;
import rx.c_2;

/**
 * 打卡相关的接口
 */

public class CheckinClient extends BaseApi {

  private CheckinApi api;

  private static CheckinClient instance;

  /**
   * Lazily created single instance. The context is used only on the first call.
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
   * Each call passes the SBResponse to handleResponse from BaseApi, and the result of that is the
   * stream returned.
   */
  public c_2<SessionToken> getSessionToken() {
    return api.measureSessionInfo().e(new e<SBResponse<SessionToken>, c_2<SessionToken>>() {
      @Override
      public c_2<SessionToken> call(SBResponse<SessionToken> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  public c_2<CheckinDate> getCheckinDate() {
    return api.fetchCheckinDate().e(new e<SBResponse<CheckinDate>, c_2<CheckinDate>>() {
      @Override
      public c_2<CheckinDate> call(SBResponse<CheckinDate> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }


  public c_2<CheckinRemind> getCheckinRemind() {
    return api.fetchCheckinRemind().e(new e<SBResponse<CheckinRemind>, c_2<CheckinRemind>>() {
      @Override
      public c_2<CheckinRemind> call(SBResponse<CheckinRemind> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }


  public c_2<WechatRemindStatus> getWechatRemindStatus() {
    return api.fetchWechatRemindStatus()
        .e(new e<SBResponse<WechatRemindStatus>, c_2<WechatRemindStatus>>() {
          @Override
          public c_2<WechatRemindStatus> call(SBResponse<WechatRemindStatus> sbResponse) {
            return handleResponse(sbResponse);
          }
        });
  }


  /**
   * The flags are sent in a new WechatRemindConfig, and the reply is returned as a raw
   * JsonElement.
   */
  public c_2<JsonElement> updateWechatRemind(long timePoint, boolean isEnable) {
    WechatRemindConfig config = new WechatRemindConfig();
    config.timePoint = timePoint;
    config.isEnable = isEnable;
    return api.updateWechatRemindStatus(config)
        .e(new e<SBResponse<JsonElement>, c_2<JsonElement>>() {
          @Override
          public c_2<JsonElement> call(SBResponse<JsonElement> sbResponse) {
            return handleResponse(sbResponse);
          }
        });
  }


  public c_2<TimeZone> getTimeZone() {
    return api.fetchTimeZone().e(new e<SBResponse<TimeZone>, c_2<TimeZone>>() {
      @Override
      public c_2<TimeZone> call(SBResponse<TimeZone> sbResponse) {
        return handleResponse(sbResponse);
      }
    });
  }

  /**
   * The whole Gps object is passed here, unlike queryTimeZone.
   */
  public c_2<TimeZone> updateTimeZone(Gps gps, String timezone) {
    return api.updateTimeZone(gps, timezone)
        .e(new e<SBResponse<TimeZone>, c_2<TimeZone>>() {
          @Override public c_2<TimeZone> call(SBResponse<TimeZone> timeZoneSBResponse) {
            return handleResponse(timeZoneSBResponse);
          }
        });
  }


  public c_2<TimeZone> queryTimeZone(Gps gps, String timezone) {
    // Only the gps field is sent, so a null gps throws NullPointerException before any request is
    // made.
    return api.queryTimeZone(gps.gps, timezone)
        .e(new e<SBResponse<TimeZone>, c_2<TimeZone>>() {
          @Override
          public c_2<TimeZone> call(SBResponse<TimeZone> sbResponse) {
            return handleResponse(sbResponse);
          }
        });
  }
}
