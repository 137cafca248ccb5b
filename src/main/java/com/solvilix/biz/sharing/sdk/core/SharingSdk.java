/*
 * Declares the simple share returned by SharingService.createShare. It exposes one controller each
 * for the primary platform, Weibo and QQ, takes activity results and has a release method.
 * ShareData holds the primary title, text, URL and listener, plus a text and listener for each of
 * the other two. SharingSdkBuilder fills it.
 */
package com.solvilix.biz.sharing.sdk.core;

import android.content.Intent;

import com.solvilix.biz.sharing.sdk.callback.ShareLauncher;
import com.solvilix.biz.sharing.sdk.core2.ShareController;
import com.solvilix.biz.sharing.sdk.qq.QQShareController;

public interface SharingSdk {

    ShareLauncher getWeixinPlatform();

    ShareController getWeiboPlatform();

    QQShareController getQqPlatform();

    /**
     * Data for creating a share; {@link SharingSdkBuilder} fills it in.
     */
    class ShareData {
        public String primaryTitle;
        public String primaryText;
        public String primaryUrl;
        public ShareLauncher.Listener primaryListener;

        public String weiboText;
        public ShareController.Listener weiboListener;

        public String qqText;
        public QQShareController.Listener qqListener;
    }

    /**
     * Setters overwrite one platform's fields and return the builder for chaining. build returns
     * the same ShareData instance every time, so using the builder after build alters data already
     * passed on.
     */
    class SharingSdkBuilder {

        private ShareData data = new ShareData();

        public SharingSdkBuilder setPrimaryData(String title, String text, String url, ShareLauncher.Listener listener) {
            data.primaryTitle = title;
            data.primaryText = text;
            data.primaryUrl = url;
            data.primaryListener = listener;
            return this;
        }

        public SharingSdkBuilder setWeiboData(String text, ShareController.Listener listener) {
            data.weiboText = text;
            data.weiboListener = listener;
            return this;
        }

        public SharingSdkBuilder setQqData(String text, QQShareController.Listener listener) {
            data.qqText = text;
            data.qqListener = listener;
            return this;
        }

        public ShareData build() {
            return data;
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();
}
