/*
 * Reports a shared url to the server and turns the outcome into exactly one Listener callback,
 * steered by two SharingOptions flags. The request runs on the io scheduler and answers on the
 * main thread. Its subscription is held in a CompositeSubscription so that dismiss can cancel
 * pending calls. onCancel is the non-error outcome for callers, and onResult carries an error
 * text.
 */
package com.solvilix.bay.lib.sns.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.sharing.sdk.SharingOptions;
import com.solvilix.biz.sharing.sdk.core.ShareLogHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ShareLogger implements ShareLogHelper {

    private SnsApiClient api;
    private CompositeSubscription subscriptions;
    private SharingOptions shareConfig;

    public ShareLogger(Context context, SharingOptions shareConfig) {
        api = SnsApiClient.getInstance(context);
        this.subscriptions = new CompositeSubscription();
        this.shareConfig = shareConfig;
    }

    @Override
    public void dismiss() {
        // Once unsubscribed, a CompositeSubscription unsubscribes anything added later at once, so
        // requests started after dismiss deliver no callback.
        if (!this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
        }
    }

    @Override
    public void shareWithListener(final String url, final Listener listener) {
        // With enableSecond off, or with a null or empty url, no request is made and the listener
        // gets onCancel straight away.
        if (!shareConfig.enableSecond) {
            listener.onCancel();
            return;
        }
        if (TextUtils.isEmpty(url)) {
            listener.onCancel();
            return;
        }
        this.subscriptions.add(api.logShare(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        // The reply body is ignored: any successful response ends in onCancel.
                        handleSuccess((JsonElement) data);
                    }

                    protected void handleSuccess(JsonElement json) {
                        listener.onCancel();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        String errorMsg = String.format(Locale.US,
                                "share log failed. url: %s  errorMsg: %s", url, error.getMessage());
                        // The failure is reported to Bugly in both branches below.
                        CrashReport.postCatchedException(new Exception(errorMsg, error));
                        // enableFirst decides whether a failed log is hidden from the caller as
                        // onCancel or passed on through onResult with a text such as "share log
                        // failed. url: u  errorMsg: timeout".
                        if (shareConfig.enableFirst) {
                            listener.onCancel();
                        } else {
                            listener.onResult(errorMsg);
                        }
                    }

                    @Override
                    public void onAuthenticationFailure() {
                        // Same as onFailure, but with the fixed text "auth failure" and no cause
                        // attached.
                        String errorMsg = String.format(Locale.US,
                                "share log failed. url: %s  errorMsg: %s", url, "auth failure");
                        CrashReport.postCatchedException(new Exception(errorMsg));
                        if (shareConfig.enableFirst) {
                            listener.onCancel();
                        } else {
                            listener.onResult(errorMsg);
                        }
                    }
                })
        );
    }


}
