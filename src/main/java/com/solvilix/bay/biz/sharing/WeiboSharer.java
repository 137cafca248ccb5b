package com.solvilix.bay.biz.sharing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.solvilix.biz.sharing.sdk.core2.ShareContent2;
import com.solvilix.biz.sharing.sdk.core2.ShareController;
import com.solvilix.biz.sharing.sdk.core2.ShareMessage;
import com.solvilix.biz.sharing.sdk.core2.ShareTarget;
import com.solvilix.biz.sns.AppIdResolver;

/**
 * Shares text, a link and an image to the Weibo app; the result comes back through the activity's onNewIntent.
 */
class WeiboSharer implements ShareTarget, ShareController, WbShareCallback {

    static final String NOT_INSTALLED = "未安装微博";

    private final Activity activity;
    private final ShareTarget.Listener listener;
    private final ShareController.Listener controllerListener;
    private final String text;
    private final WbShareHandler handler;
    private boolean showing;

    WeiboSharer(Activity activity, ShareTarget.Listener listener, ShareController.Listener controllerListener, String text) {
        this.activity = activity;
        this.listener = listener;
        this.controllerListener = controllerListener;
        this.text = text;
        handler = new WbShareHandler(activity);
    }

    @Override
    public void prepare() {
        WbSdk.install(activity, new AuthInfo(activity, AppIdResolver.getAppId(activity),
                "https://api.weibo.com/oauth2/default.html", ""));
        handler.registerApp();
    }

    @Override
    public void shareContent(ShareContent2 content) {
        Bitmap image = content.getThumbnail();
        if (image == null && content.getImageData() != null) {
            image = BitmapFactory.decodeByteArray(content.getImageData(), 0, content.getImageData().length);
        }
        send(content.getText(), content.getUrl(), image);
    }

    @Override
    public void shareMessage(ShareMessage message) {
        byte[] data = message.getImageData();
        send(message.getText(), message.getUrl(), data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    @Override
    public boolean isAvailable() {
        return WbSdk.isWbInstall(activity);
    }

    @Override
    public void show() {
        if (!isAvailable()) {
            if (controllerListener != null) controllerListener.onCancel();
            return;
        }
        showing = true;
        if (controllerListener != null) controllerListener.onStart();
        send(text, null, null);
    }

    @Override
    public void dismiss() {
        showing = false;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    void handleIntent(Intent intent) {
        handler.doResultIntent(intent, this);
    }

    private void send(String text, String url, Bitmap image) {
        if (!isAvailable()) {
            if (listener != null) listener.onError(-1, NOT_INSTALLED);
            return;
        }
        if (listener != null) listener.onStart();
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        message.textObject.text = TextUtils.isEmpty(url) ? text : text + " " + url;
        if (image != null) {
            message.imageObject = new ImageObject();
            message.imageObject.setImageObject(image);
        }
        handler.shareMessage(message, false);
    }

    @Override
    public void onWbShareSuccess() {
        showing = false;
        if (listener != null) listener.onSuccess();
        if (controllerListener != null) controllerListener.onSuccess("weibo");
    }

    @Override
    public void onWbShareCancel() {
        showing = false;
        if (listener != null) listener.onCancel();
        if (controllerListener != null) controllerListener.onCancel();
    }

    @Override
    public void onWbShareFail() {
        onWbShareCancel();
    }
}
