/*
 * Wraps a sharing SDK controller, which it gets from ServiceRegistry's SharingService when it is
 * constructed. The builder gives the controller three platform configurations, each with an app id
 * and one of the listener fields at the bottom, and every listener reports its outcome as a toast
 * on the BizActivity. Each share method checks that its platform is available, then hands a
 * content object to that platform. If the check fails, it shows an install prompt instead. The
 * host activity routes its incoming intents, activity results and teardown through handleIntent,
 * handleActivityResult and release, which only forward to the controller.
 */
package com.solvilix.biz.quote.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;
import com.solvilix.biz.sharing.sdk.callback.ShareSession;
import com.solvilix.biz.sharing.sdk.core.ImageLoader;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;
import com.solvilix.biz.sharing.sdk.core2.ShareContent2;
import com.solvilix.biz.sharing.sdk.core2.ShareMessage;
import com.solvilix.biz.sharing.sdk.core2.ShareTarget;
import com.solvilix.biz.sns.AppIdResolver;

public class ShareHelper2 {

    private BizActivity activity;
    private com.solvilix.biz.sharing.sdk.core.ShareHelper2 sharingSdk;
    /**
     * Passed to saveBitmap as its size argument: 1024 * 1024 - 4 = 1,048,572.
     */
    private final int imageSize = 1024 * 1024 - 4;

    public ShareHelper2(BizActivity activity) {
        initSharing(activity);
    }

    public boolean isQqAvailable() {
        // True when the QQ platform reports either available or installed, so one of the two is
        // enough.
        return sharingSdk.getQqPlatform().isAvailable() || sharingSdk.getQqPlatform().isInstalled();
    }

    public boolean isWeChatAvailable() {
        // Checks the same platform object that shareWechatImage and shareWechatWebpage send to, so
        // it gates those two shares.
        return sharingSdk.getWeiboPlatform().isAvailable();
    }

    public void shareWeiboImage(Bitmap shareBitmap, String title, String content) {
        // Nothing is shared until saveBitmap reports back: onSaved shares, and a failure only
        // shows a toast with the throwable's message.
        this.sharingSdk.getListener().saveBitmap(shareBitmap, imageSize, new ImageLoader.SaveListener() {
            @Override
            public void onSaved(byte[] thumbnail) {
                // The saved bytes are decoded back into a Bitmap and used as the thumbnail; an
                // empty string is passed between content and thumbnail.
                Bitmap thumb = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
                ShareHelper2.this.sharingSdk.getWeixinPlatform().share(ShareParams.createWithThumbnail(title, content, "", thumb));
            }

            @Override
            public void onError(Throwable throwable) {
                activity.showToast("分享失败:" + throwable.getMessage());
            }
        });
    }

    public void shareWechatImage(Bitmap orignBitmap, boolean isTimeline) {
        // With the platform unavailable only the toast appears and nothing is sent.
        if (!isWeChatAvailable()) {
            activity.showToast("请安装微信客户端");
        } else {
            this.sharingSdk.getWeiboPlatform().shareContent(ShareContent2.createWithBitmap(orignBitmap, isTimeline));
        }
    }

    public void shareWechatWebpage(byte[] thumbData, String pkgName, int type, String lang, String title, String url, String thumbUrl) {
        if (!isWeChatAvailable()) {
            activity.showToast("请安装微信客户端");
        } else {
            sharingSdk.getWeiboPlatform().shareMessage(ShareMessage.create(thumbData, pkgName, type, lang, title, url, thumbUrl));
        }
    }

    public void shareQzone(String title, String message, String link, String logoUrl) {
        if (!isQqAvailable()) {
            activity.showToast("请安装QQ客户端");
        } else {
            // A null or empty logoUrl falls back to the app logo URL from AppConfigUtils.
            sharingSdk.getQqPlatform().share(QZoneShareData.create(title, message, link, TextUtils.isEmpty(logoUrl) ? AppConfigUtils.getAppLogoUrl(activity) : logoUrl));
        }
    }

    public void handleIntent(Intent data) {
        sharingSdk.handleIntent(data);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        sharingSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        sharingSdk.release();
    }

    /**
     * The listener fields below are instance initializers, which Java runs before the constructor
     * body, so they are already non-null when passed to the builder here.
     */
    private void initSharing(BizActivity activity) {
        // 初始化分享SDK
        sharingSdk = ServiceRegistry.getInstance()
                .get(SharingService.class)
                .createController(activity, new com.solvilix.biz.sharing.sdk.core.ShareHelper2.ShareParamsBuilder().setWeixinData(AppIdResolver.getAppId(activity), "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write", weiboCallback)
                        .setQqData(AppConfigUtils.getAppIdForPackage(activity), qqCallback)
                        .setWeiboData(WxAppIdProvider.getAppId(activity), wechatCallback)
                        .build());
        // activity is assigned only after the controller is built; the listeners and share methods
        // read it when they run.
        this.activity = activity;
    }

    /**
     * Listener passed with setWeixinData; onSuccess does nothing and onComplete shows the success
     * toast.
     */
    private ShareSession.Listener weiboCallback = new ShareSession.Listener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onComplete() {
            activity.showToast("分享成功");
        }

        @Override
        public void onCancel() {
            activity.showToast("分享取消");
        }

        @Override
        public void onFailure() {
            activity.showToast("分享失败");
        }
    };

    /**
     * Listener passed with setQqData; the failure toast includes the SDK's error message.
     */
    private QZoneShareSession.Listener qqCallback = new QZoneShareSession.Listener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onComplete() {
            activity.showToast("分享成功");
        }

        @Override
        public void onCancel() {
            activity.showToast("分享取消");
        }

        @Override
        public void onError(int errorCode, String errorMsg, String errorDetail) {
            activity.showToast("分享失败:" + errorMsg);
        }
    };

    /**
     * Listener passed with setWeiboData; here onSuccess, not a completion call, shows the success
     * toast.
     */
    private ShareTarget.Listener wechatCallback = new ShareTarget.Listener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            activity.showToast("分享成功");
        }

        @Override
        public void onCancel() {
            activity.showToast("分享取消");
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            activity.showToast("分享失败:" + errorMsg);
        }
    };
}
