/*
 * Drives QZone sharing through the Tencent SDK and relays the outcome to a
 * QZoneShareSession.Listener. share picks a web-page or an image request by type and posts the SDK
 * call to the UI thread. The SDK's answer comes back through onActivityResult into one shared
 * IUiListener. A completed share is not reported directly; it first goes to ShareLogger, whose
 * answer chooses between onSuccess and an error. share, release, onActivityResult and isAvailable
 * are synchronized on the instance and check released.
 */
package com.solvilix.bay.lib.sns.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solvilix.bay.lib.sns.api.ShareLogger;
import com.solvilix.biz.sharing.sdk.SharingOptions;
import com.solvilix.biz.sharing.sdk.core.ShareLogHelper;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Wraps one Tencent instance for QZone sharing. After release() it stays released, and
 * share, onActivityResult and isAvailable then do nothing or return false.
 */
public class QQShareHandler implements QZoneShareSession {
    private Activity activity;
    private Tencent tencent;
    private IUiListener listener;
    private ShareLogger shareLogger;
    private boolean released = false; //是否已经销毁了

    /**
     * Set only by shareWebPage and cleared only once the logger answers; image shares leave it
     * untouched, and ShareLogger answers onCancel without a request when it is empty.
     */
    private String shareUrl;

    public QQShareHandler(Activity activity, final QZoneShareSession.Listener shareListener, String appId) {
        this(activity, shareListener, appId, new SharingOptions());
    }

    public QQShareHandler(Activity activity,
                          final QZoneShareSession.Listener shareListener, String appId, SharingOptions shareConfig) {
        this.activity = activity;
        tencent = Tencent.createInstance(appId, activity);
        this.listener = new IUiListener() {
            @Override
            public void onComplete(final Object response) {
                // A finished share is logged first: the logger's onCancel becomes
                // shareListener.onSuccess, and its onResult becomes onError with code -100, the
                // logger's message and an empty detail.
                shareLogger.shareWithListener(shareUrl, new ShareLogHelper.Listener() {
                    @Override
                    public void onCancel() {
                        if (shareListener != null) {
                            shareListener.onSuccess();
                        }
                        shareUrl = null;
                    }

                    @Override
                    public void onResult(String errorMsg) {
                        if (shareListener != null) {
                            shareListener.onError(-100, errorMsg, "");
                        }
                        shareUrl = null;
                    }
                });
            }

            @Override
            public void onError(UiError e) {
                if (shareListener != null) {
                    shareListener.onError(e.errorCode, e.errorMessage, e.errorDetail);
                }
            }

            @Override
            public void onCancel() {
                if (shareListener != null) {
                    shareListener.onComplete();
                }
            }
        };
        shareLogger = new ShareLogger(activity, shareConfig);
    }

    @Override
    public synchronized void release() {
        if (!released) {
            // released is set in the same step, so runnables already queued by the share helpers
            // skip the SDK call when they finally run.
            activity = null;
            if (tencent != null) {
                tencent.releaseResource();
            }
            tencent = null;
            listener = null;
            released = true;
            shareLogger.dismiss();
        }
    }

    @Override
    public synchronized void share(QZoneShareData shareData) {
        if (!released) {
            // Type 1 goes to shareWebPage and 0 to shareImage; any other type is ignored with no
            // callback.
            switch (shareData.getType()) {
                case 1:
                    shareWebPage(shareData);
                    break;
                case 0:
                    shareImage(shareData);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10104 is forwarded to the SDK with the shared listener; any other code
        // is ignored here.
        if (!released && requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    @Override
    public synchronized boolean isAvailable() {
        //是否安装 QQ 客户端
        return !released && tencent.isQQInstalled(activity);
    }

    @Override
    public boolean isInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo("com.tencent.tim", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo!=null;
    }

    private void shareWebPage(QZoneShareData shareData) {
        // Saved so that the IUiListener can hand this url to ShareLogger once the SDK reports
        // completion.
        shareUrl = shareData.getShareUrl();
        Bundle bundle = new Bundle();
        ArrayList<String> urls = new ArrayList<>();
        urls.add(shareData.getLogoUrl());

        bundle.putInt("req_type", 1);
        bundle.putString("title", shareData.getTitle());
        bundle.putString("summary", shareData.getSummary());
        bundle.putString("targetUrl", shareData.getShareUrl());
        // imageUrl is passed as a list, here with the logo url as its only entry.
        bundle.putStringArrayList("imageUrl", urls);

        doShareToQzone(bundle);
    }

    /**
     * Posts the SDK call to the UI thread, so share may be called from any thread.
     */
    private void doShareToQzone(final Bundle bundle) {
        // Copied to a local because release() nulls the field before the runnable may run;
        // released is checked again inside for the same reason.
        final Activity activity = this.activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!released) {
                    tencent.shareToQzone(activity, bundle, listener);
                }
            }
        });
    }

    private void shareImage(QZoneShareData shareData) {
        Bundle params = new Bundle();
        ArrayList<String> urls = new ArrayList<>();
        // The local image path goes under the same imageUrl key that the web share uses for its
        // logo.
        urls.add(shareData.getImgPath());

        params.putInt("req_type", 3);
        params.putString("summary", shareData.getSummary());
        params.putStringArrayList("imageUrl", urls);

        doPublishToQzone(params);
    }

    /**
     * Same UI-thread hand-off and released check as doShareToQzone, but calls publishToQzone with
     * the image bundle.
     */
    private void doPublishToQzone(final Bundle params) {
        final Activity activity = this.activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!released) {
                    tencent.publishToQzone(activity, params, listener);
                }
            }
        });
    }
}
