/*
 * Builds share data for the current user's check-in by chaining three API calls. The user's total
 * check-in day count and the check-in log are requested and paired with zipWith. Their log date
 * and day total then feed a page-meta request, whose share URLs and share content are copied into
 * a ShareData. The zip function itself returns an Observable, so the zipped stream is an
 * Observable of Observables, and the final flatMap flattens it.
 */
package com.solvilix.biz.checkin.share.model;

import android.content.Context;

import com.solvilix.biz.checkin.http.api.CheckinV3ApiClient;
import com.solvilix.biz.checkin.sdk.v3.CheckinDaysNum;
import com.solvilix.biz.checkin.sdk.v3.CheckinLog;
import com.solvilix.biz.checkin.sdk.v3.CheckinPageMeta;
import com.solvilix.biz.checkin.share.data.ShareData;
import com.solvilix.biz.common.mvp3.SBMvpModel;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

public class CheckinShareModelImpl extends SBMvpModel implements CheckinShareModel {

  public CheckinShareModelImpl(Context context) {
    super(context);
  }

  @Override public Observable<ShareData> fetchShareData() {
    // zipWith emits only once both sources have emitted, pairing their items in order, and an
    // error from either source fails the whole chain.
    return CheckinV3ApiClient.getInstance(context)
        .getCheckinDaysNum(getUser().userIdStr)
        .zipWith(CheckinV3ApiClient.getInstance(context).getCheckinLog(),
            new Func2<CheckinDaysNum, CheckinLog, Observable<ShareData>>() {
              @Override public Observable<ShareData> call(final CheckinDaysNum checkinDaysNum,
                  final CheckinLog checkinLog) {
                // This request needs both the log date and the day total, so it can only start
                // after the zip has paired them.
                return CheckinV3ApiClient.getInstance(context)
                    .getCheckinPageMeta(checkinLog.date, checkinDaysNum.checkinDaysTotal)
                    .flatMap(new Func1() {
                      @Override public Object call(Object o) {
                        return toShareData((CheckinPageMeta) o);
                      }

                      // Copies the share URLs and the share text fields one to one from the page
                      // meta into a new ShareData and emits it as a single item.
                      public Observable<ShareData> toShareData(CheckinPageMeta meta) {
                        ShareData data = new ShareData();
                        data.wechatUrl = meta.shareUrl.wechat;
                        data.wechatUserUrl = meta.shareUrl.wechatUser;
                        data.weiboUrl = meta.shareUrl.weibo;
                        data.qzoneUrl = meta.shareUrl.qzone;
                        data.siteUrl = meta.shareUrl.solvilix;
                        data.title = meta.shareContent.title;
                        data.description = meta.shareContent.description;
                        data.topic = meta.shareContent.topic;
                        data.imageUrl = meta.shareContent.imageUrl;
                        // The date comes from the captured check-in log, not from the page meta.
                        data.date = checkinLog.date;
                        return Observable.just(data);
                      }
                    });
              }
            }).flatMap(new Func1() {
          // Flattens the nested observable produced by the combination above.
          @Override public Object call(Object o) {
            return identity((Observable<ShareData>) o);
          }

          public Observable<ShareData> identity(Observable<ShareData> observable) {
            return observable;
          }
        });
  }
}
