/*
 * Wraps a sharing controller from the registered SharingService so a BizActivity can share content
 * to three platforms and toast the outcome. The constructor builds the controller once, giving it
 * per-platform app ids and listeners. Each share method first fills in a default logo image. Most
 * of them then load the image, and sometimes compress it, through the controller before handing
 * the data to a platform. Intents, activity results and release are passed through to the same
 * controller.
 */
package com.solvilix.bay.biz.studyroom.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.model.ShareContent;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.core.ImageLoader;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;
import com.solvilix.biz.sharing.sdk.callback.ShareSession;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.core2.ShareContent2;
import com.solvilix.biz.sharing.sdk.core2.ShareTarget;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;
import com.solvilix.biz.sns.AppIdResolver;

/**
 * 分享封装
 */
public class StudyRoomShareHelper {

    private ShareHelper2 shareSdk;

    private BizActivity activity;

    /**
     * Each listener reads the activity field only when a callback fires. It therefore relies on
     * initSdk having assigned that field, which happens right after createController returns.
     * initSdk hands this listener to setWeixinData.
     */
    private ShareSession.Listener weiboListener = new ShareSession.Listener() {
        @Override public void onSuccess() {
            StudyRoomShareHelper.this.activity.showToast("分享成功");
        }

        @Override public void onComplete() {
            StudyRoomShareHelper.this.activity.showToast("分享成功");
        }

        @Override public void onCancel() {
            StudyRoomShareHelper.this.activity.showToast("分享取消");
        }
    };

    private QZoneShareSession.Listener qqListener = new QZoneShareSession.Listener() {
        @Override public void onSuccess() {
            StudyRoomShareHelper.this.activity.showToast("分享成功");
        }

        // QQShareHandler reports the user's cancel through onComplete.
        @Override public void onComplete() {
            StudyRoomShareHelper.this.activity.showToast("分享取消");
        }

        @Override public void onError(int errorCode, String detail, String reason) {
            StudyRoomShareHelper.this.activity.showToast("分享失败:" + detail);
        }
    };

    /**
     * initSdk hands this listener to setWeiboData. Here onStart already counts as success.
     */
    private ShareTarget.Listener wxListener = new ShareTarget.Listener() {
        @Override public void onStart() {
            StudyRoomShareHelper.this.activity.showToast("分享成功");
        }

        @Override public void onCancel() {
            StudyRoomShareHelper.this.activity.showToast("分享取消");
        }

        @Override public void onError(int reqCode, String detail) {
            StudyRoomShareHelper.this.activity.showToast("分享失败:" + detail);
        }
    };

    public StudyRoomShareHelper(BizActivity activity) {
        initSdk(activity);
    }

    private void initSdk(BizActivity activity) {
        // setWeixinData receives an app id, a redirect URL, a comma-separated scope list and
        // weiboListener. setQqData receives the package's app id and qqListener. setWeiboData
        // receives the id from WxAppIdProvider and wxListener.
        shareSdk = ServiceRegistry.getInstance()
                .get(SharingService.class)
                .createController(activity, new ShareHelper2.ShareParamsBuilder()
                .setWeixinData(AppIdResolver.getAppId(activity), "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write",
                        weiboListener)
                .setQqData(AppConfigUtils.getAppIdForPackage(activity), qqListener)
                .setWeiboData(WxAppIdProvider.getAppId(activity), wxListener)
                .build());

        this.activity = activity;
    }

    public boolean isQQInstalled() {
        // True if the QQ platform reports itself either available or installed.
        return shareSdk.getQqPlatform().isAvailable() || shareSdk.getQqPlatform().isInstalled();
    }

    public boolean isWeixinInstalled() {
        // Checks the platform from getWeiboPlatform, which is the one shareWeixin shares through.
        return shareSdk.getWeiboPlatform().isAvailable();
    }

    public boolean isWeiboInstalled() {
        // Checks the platform from getWeixinPlatform, which is the one shareWeibo shares through.
        return shareSdk.getWeixinPlatform().isAvailable();
    }

    public void shareWeibo(final ShareContent content, final String url) {
        activity.showLoadingMessage("正在分享");
        // A null or empty imageUrl is replaced by the app logo URL. This writes into the caller's
        // ShareContent, so the change stays visible after the call.
        if (TextUtils.isEmpty(content.imageUrl)) {
            content.imageUrl = AppConfigUtils.getAppLogoUrl(this.activity);
        }

        // There is no install check here. The loaded bitmap is shared directly with topic, title
        // and url, and a load error dismisses the loading message and shows a failure toast.
        shareSdk.getListener().loadBitmapAsync(content.imageUrl, new ImageLoader.LoadListener() {
            @Override public void onLoaded(Bitmap bitmap) {
                activity.dismissLoading();
                shareSdk.getWeixinPlatform()
                        .share(ShareParams.createWithThumbnail(content.topic, content.title, url, bitmap));
            }

            @Override public void onError(Throwable e) {
                activity.dismissLoading();
                activity.showToast("分享失败");
            }
        });
    }

    public void shareWeixin(final ShareContent content, final String url, final boolean timeline) {
        // Returns before any loading message is shown, so nothing needs dismissing on this path.
        if (!isWeixinInstalled()) {
            activity.showToast("请安装微信客户端");
            return;
        }

        activity.showLoadingMessage("正在分享");
        if (TextUtils.isEmpty(content.imageUrl)) {
            content.imageUrl = AppConfigUtils.getAppLogoUrl(this.activity);
        }
        shareSdk.getListener().loadBitmapAsync(content.imageUrl, new ImageLoader.LoadListener() {
            @Override public void onLoaded(Bitmap bitmap) {
                // The bitmap goes to saveBitmap with a limit of 32 * 1024 = 32768, and only the
                // resulting thumbData bytes are shared. timeline is forwarded unchanged.
                shareSdk.getListener().saveBitmap(bitmap, 32 * 1024, new ImageLoader.SaveListener() {
                    @Override public void onSaved(byte[] thumbData) {
                        activity.dismissLoading();
                        shareSdk.getWeiboPlatform()
                                .shareContent(ShareContent2.createWithBytes(content.title, content.description, url, thumbData, timeline));
                    }

                    // A save error only dismisses the loading message and shows no toast, unlike a
                    // load error.
                    @Override public void onError(Throwable e) {
                        activity.dismissLoading();
                    }
                });
            }

            @Override public void onError(Throwable e) {
                activity.dismissLoading();
                activity.showToast("分享失败");
            }
        });
    }

    public void shareQZone(final ShareContent content, final String url) {
        if (TextUtils.isEmpty(content.imageUrl)) {
            content.imageUrl = AppConfigUtils.getAppLogoUrl(this.activity);
        }

        // Passes the image URL itself rather than a bitmap, so no loading message appears and
        // nothing is loaded first. There is no install check.
        shareSdk.getQqPlatform().share(QZoneShareData.create(content.title, content.description, url, content.imageUrl));
    }

    public boolean isAuthorized(String url) {
        // Delegates to the controller's isInstalled, passing this helper's activity and the url.
        return shareSdk.isInstalled(this.activity, url);
    }

    public void handleIntent(Intent intent) {
        shareSdk.handleIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        this.shareSdk.release();
    }
}
