/*
 * Routes two feedback URLs to native screens. A URL ending in /feedback/create loads the current
 * user on a background thread, saves it through UserStore, then opens the feedback main screen. A
 * feedback detail URL opens the history screen at once. handleUrl tries the create pattern first
 * and returns false when neither pattern matches. The loading indicator shown before the user
 * request is dismissed in each of the three callbacks.
 */
package com.solvilix.biz.web.handler2;

import android.content.Intent;
import android.text.TextUtils;

import com.solvilix.base.http.HttpErrorV3;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.cookiestore.CookieSyncManager;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.account.user.sdk.v3bay.UserDetail;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.feedback.sdk.FeedbackSdk;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈
 */
public class FeedbackUrlHandler extends UrlHandler {

  public static final Pattern createPattern = Pattern.compile("/feedback/create$");
  public static final Pattern feedbackDetailPattern =
      Pattern.compile("/feedback/feedbacks/([a-zA-Z0-9]+)$");

  @Override
  public boolean handleUrl(final BizActivity activity, String url) {
    Matcher matcher = createPattern.matcher(url);
    final FeedbackSdk feedbackSdk = ServiceRegistry.getInstance().get(FeedbackSdk.class);
    if (matcher.find()) {
      openCreateFeedback(activity);
      return true;
    }

    matcher = feedbackDetailPattern.matcher(url);
    if (matcher.find()) {
      activity.startActivity(
          feedbackSdk.createHistoryIntent(activity));
      return true;
    }

    return false;
  }

  private void openCreateFeedback(final BizActivity activity) {
    activity.showLoading();
    CookieSyncManager.syncCookieToApp(activity, "lumo.example");
    final ServiceRegistry serviceRegistry = ServiceRegistry.getInstance();
    final AccountSdk accountSdk = serviceRegistry.get(AccountSdk.class);
    // The request runs on the io scheduler and the callbacks run on the main thread.
    // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so no
    // callback reaches a destroyed activity.
    accountSdk.getUserDetail(activity)
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler() {

          @Override
          public void onSuccess(Object data) {
            // The cast assumes getUserDetail emits a UserDetail; any other type throws
            // ClassCastException here.
            onUserLoaded((UserDetail) data);
          }

          public void onUserLoaded(UserDetail userDetail) {
            activity.dismissLoading();
            UserStore.saveUser(activity, accountSdk.toUser(userDetail));
            Intent intent = serviceRegistry.get(FeedbackSdk.class).createMainIntent(activity);
            activity.startActivity(intent);
          }

          @Override public void onFailure(RespException e) {
            activity.dismissLoading();
            // handleRespException gets the first chance at the error; the message is toasted only
            // when it returns false.
            if (!activity.handleRespException(e)) {
              activity.showToast(e.getMessage());
            }
          }

          @Override public void onAuthenticationFailure() {
            activity.dismissLoading();
            HttpErrorV3 error = getAuthenticationError();
            // Falls back to a fixed not-logged-in message when there is no error body or its
            // message is empty.
            if (error == null || TextUtils.isEmpty(error.getMsg())) {
              activity.showToast("没有登录态，请重试");
            } else {
              activity.showToast(error.getMsg());
            }
          }
        });
  }
}
