/*
 * Shares a title, description, URL and optional thumbnail to Weibo and maps the Weibo SDK's result
 * callbacks onto the caller's Listener. share() builds a multi-message and hands it to
 * WbShareHandler. The host must pass the returning intent to handleIntent, which routes it to
 * shareCallback. On success the reporter logs the stored URL before the listener is told.
 * release() drops the activity, handler and callback and dismisses the reporter.
 */
package com.solvilix.bay.lib.sns.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvilix.bay.lib.sns.api.ShareLogger;
import com.solvilix.biz.sharing.sdk.SharingOptions;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;
import com.solvilix.biz.sharing.sdk.callback.ShareSession;
import com.solvilix.biz.sharing.sdk.core.ShareLogHelper;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareSender implements ShareSession {

    private boolean released = false;
    private Activity activity;
    private WbShareHandler shareHandler;
    private WbShareCallback shareCallback;
    private ShareLogger reporter;
    private String pendingUrl = null;

    public WeiboShareSender(Activity activity, Listener listener,
                            String appKey, String redirect, String scope) {
        this(activity, listener, appKey, redirect, scope, new SharingOptions());
    }

    public WeiboShareSender(Activity activity, Listener listener,
                            String appKey, String redirect, String scope,
                            SharingOptions reportParams) {
        this.activity = activity;
        // The SDK is installed with the app's AuthInfo before the share handler is created and
        // registered.
        WbSdk.install(activity, new AuthInfo(activity, appKey, redirect, scope));
        shareHandler = new WbShareHandler(activity);

        shareHandler.registerApp();
        shareCallback = new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                // Sharing log reporting
                reporter.shareWithListener(pendingUrl, new ShareLogHelper.Listener() {
                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        pendingUrl = null;
                    }

                    @Override
                    public void onResult(String error) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        pendingUrl = null;
                    }
                });
            }

            // Cancel and failure leave pendingUrl set until the next share overwrites it.
            @Override
            public void onWbShareCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onWbShareFail() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        };

        reporter = new ShareLogger(activity, reportParams);
    }

    @Override
    public synchronized void release() {
        // Nothing is unregistered here; the references are dropped so share and handleIntent do
        // nothing afterwards.
        if (!released) {
            activity = null;
            shareHandler = null;
            shareCallback = null;
            released = true;
            reporter.dismiss();
        }
    }

    @Override
    public synchronized boolean isAvailable() {
        if (released) {
            return false;
        }
        return WbSdk.isWbInstall(activity);
    }

    @Override
    public synchronized void share(ShareParams params) {
        if (!released) {
            // isAvailable is synchronized too, and Java locks are reentrant, so this nested call
            // does not block. If Weibo is missing, only a toast is shown and pendingUrl is left
            // unchanged.
            if (!isAvailable()) {
                Toast.makeText(activity, "请先安装微博", Toast.LENGTH_SHORT).show();
                return;
            }
            pendingUrl = params.getUrl();
            Bitmap thumbnail = params.getThumbnail();
            String shareText = buildShareText(params.getTitle(), params.getDescription(), params.getUrl());

            WeiboMultiMessage sendMsg = new WeiboMultiMessage();
            // Without a thumbnail the message is text-only; the text object is always attached.
            if (thumbnail != null) {
                sendMsg.imageObject = buildImageObject(thumbnail);
            }
            sendMsg.textObject = buildTextObject(shareText, params.getDescription(), params.getUrl());
            shareHandler.shareMessage(sendMsg, false);
        }
    }

    @Override
    public synchronized void handleIntent(Intent intent) {
        if (!released) {
            // Listener calls depend on the host forwarding Weibo's result intent here. Intents
            // that arrive after release are dropped.
            shareHandler.doResultIntent(intent, shareCallback);
        }
    }

    private TextObject buildTextObject(String text, String title, String url) {
        TextObject textObj = new TextObject();
        textObj.text = text;
        textObj.title = title;
        textObj.actionUrl = url;
        return textObj;
    }

    private ImageObject buildImageObject(Bitmap bitmap) {
        ImageObject imageObj = new ImageObject();
        imageObj.setImageObject(bitmap);
        return imageObj;
    }

    private String buildShareText(String title, String description, String url) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append("#").append(title).append("# ");
        }
        if (!TextUtils.isEmpty(description)) {
            sb.append(description);
        }
        if (!TextUtils.isEmpty(url)) {
            sb.append(" ");
            if (url.startsWith("www")) {
                sb.append("http://");
            }
            sb.append(url);
        }
        return sb.toString();
    }
}
