/*
 * Declares the share controller returned by SharingService. It exposes one share object per
 * platform, accepts activity results and intents, and has a release method. ControllerData carries
 * the texts, URL and listeners for each platform, and ShareParamsBuilder fills one ControllerData
 * through chained setters.
 */
package com.solvilix.biz.sharing.sdk.core;

import android.content.Context;
import android.content.Intent;

import com.solvilix.biz.sharing.sdk.callback.ShareSession;
import com.solvilix.biz.sharing.sdk.core2.ShareTarget;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;

public interface ShareHelper2 {

    void release();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void handleIntent(Intent intent);

    boolean isInstalled(Context context, String pkg);

    ShareSession getWeixinPlatform();

    ShareTarget getWeiboPlatform();

    QZoneShareSession getQqPlatform();

    ImageLoader getListener();

    boolean copyText(Context context, String text);

    /**
     * Data for creating a share controller; {@link ShareParamsBuilder} fills it in.
     */
    class ControllerData {
        public String weixinTitle;
        public String weixinText;
        public String weixinUrl;
        public ShareSession.Listener weixinListener;

        public String weiboText;
        public ShareTarget.Listener weiboListener;

        public String qqText;
        public QZoneShareSession.Listener qqListener;
    }


    /**
     * Each setter overwrites one platform's fields and returns the builder for chaining; platforms
     * never set keep null fields.
     */
    class ShareParamsBuilder {

        private ControllerData data = new ControllerData();

        public ShareParamsBuilder setQqData(String text, QZoneShareSession.Listener listener) {
            data.qqText = text;
            data.qqListener = listener;
            return this;
        }

        public ShareParamsBuilder setWeiboData(String text, ShareTarget.Listener listener) {
            data.weiboText = text;
            data.weiboListener = listener;
            return this;
        }

        public ShareParamsBuilder setWeixinData(String title, String text, String url, ShareSession.Listener listener) {
            data.weixinTitle = title;
            data.weixinText = text;
            data.weixinUrl = url;
            data.weixinListener = listener;
            return this;
        }

        /**
         * Returns the builder's own ControllerData, not a copy, so setter calls after build still
         * change an object already handed out.
         */
        public ControllerData build() {
            return data;
        }
    }
}
