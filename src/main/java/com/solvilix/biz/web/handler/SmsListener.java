/*
 * Catches in-page SMS links, reads the phone number and optional SMS type from the query, and
 * calls the account SDK on an IO thread while a loading spinner shows. The request is bound to the
 * activity lifecycle and ends at destroy. On success the spinner is dismissed and the response is
 * not otherwise used; on failure a toast explains why.
 */
package com.solvilix.biz.web.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.solvilix.base.http.HttpErrorV3;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.web.context.WebHost;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 拦截发送短信的链接，并调用接口发送短信。
 */
public class SmsListener extends WebViewListenerAdapter {

    /**
     * Kept so sendSms can reach the host activity when a link is handled.
     */
    private WebHost context2;

    protected SmsListener(WebHost context) {
        super(context);
        this.context2 = context;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Uri uri = Uri.parse(url);
        // Needs the scheme, host and a path containing /sms/send all at once; any other URL goes
        // to the adapter default, which returns false.
        if (uri.getScheme().equals("vocab.native.app")
                && uri.getHost().equals("bayuser")
                && uri.getPath().contains("/sms/send")) {
            String phoneNumber = uri.getQueryParameter("phone_number");
            String smsType = uri.getQueryParameter("sms_type");
            // A missing or empty sms_type becomes -1. For example, sms_type=2 gives type 2, and no
            // sms_type gives -1.
            int type = !TextUtils.isEmpty(smsType) ? Integer.valueOf(smsType) : -1;
            // Handled links return true below, so the WebView never loads them itself.
            sendSms(phoneNumber, type);
        } else {
            return super.shouldOverrideUrl(url);
        }
        return true;
    }

    private void sendSms(String phone, int type) {
        final BizActivity activity = (BizActivity) context2.getActivity();
        activity.showLoading();
        AccountSdk accountSdk = ServiceRegistry.getInstance().get(AccountSdk.class);
        (type < 0 ?
                accountSdk.getRemoteJson(activity, phone) :
                accountSdk.getUserStatus(activity, phone, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonElement>() {

                    @Override
                    public void onSuccess(JsonElement data) {
                        handleResult(data);
                    }

                    public void handleResult(JsonElement data) {
                        activity.dismissLoading();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        activity.dismissLoading();
                        // Network errors that ErrorToaster handles are left to it; others show the
                        // error's own message.
                        if (!ErrorToaster.handleNetworkError(error)) {
                            activity.showToast(error.getMessage());
                        }
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        activity.dismissLoading();
                        HttpErrorV3 error = getAuthenticationError();
                        // Shows the message only when the handler has an authentication error;
                        // otherwise just the spinner is dismissed.
                        if (error != null) {
                            activity.showToast(error.getMsg());
                        }
                    }
                });
    }
}
