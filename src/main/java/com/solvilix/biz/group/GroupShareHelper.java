/*
 * Wraps one sharing controller from the SharingService for a BizActivity and exposes actions for
 * sharing links, images and QZone content. init registers per-platform app data and listeners with
 * the controller. Each share method checks availability or loads a bitmap, then hands a built
 * share object to one of the controller's platforms. The three listener fields turn platform
 * callbacks into toasts on the activity, and the host activity must forward handleIntent,
 * onActivityResult and release through this helper.
 */
package com.solvilix.biz.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;
import com.solvilix.biz.sharing.sdk.callback.ShareSession;
import com.solvilix.biz.sharing.sdk.core.ImageLoader;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.core2.ShareContent2;
import com.solvilix.biz.sharing.sdk.core2.ShareTarget;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;
import com.solvilix.biz.sns.AppIdResolver;

public class GroupShareHelper {

    private BizActivity activity;
    private ShareHelper2 sharer;

    public GroupShareHelper(BizActivity activity) {
        init(activity);
    }

    /**
     * The listener fields are instance initializers, which run before the constructor body, so
     * they are already set when passed here; they read the activity field only when a callback
     * fires, after it has been assigned below.
     */
    private void init(BizActivity activity) {
        SharingService sharingService = ServiceRegistry.getInstance().get(SharingService.class);
        // The SDK's names are crossed: setWeixinData takes the Weibo sender's data and listener,
        // setWeiboData the WeChat sender's.
        sharer = sharingService.createController(activity, new ShareHelper2.ShareParamsBuilder()
                .setWeixinData(AppIdResolver.getAppId(activity), "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write", weiboListener)
                .setQqData(AppConfigUtils.getAppIdForPackage(activity), qqListener)
                .setWeiboData(WxAppIdProvider.getAppId(activity), wechatListener)
                .build());
        // Assigned after the controller is built; the listeners and the share methods all read
        // this field rather than the init parameter.
        this.activity =  activity;
    }

    public boolean isQqAvailable() {
        // QQ counts as usable when the platform reports either availability or installation, a
        // looser test than the single isAvailable check used for WeChat.
        return sharer.getQqPlatform().isAvailable() ||
            sharer.getQqPlatform().isInstalled();
    }

    public boolean isWechatAvailable() {
        return sharer.getWeiboPlatform().isAvailable();
    }

    /**
     * Shows a loading message, fetches the thumbnail asynchronously and only then shares through
     * getWeixinPlatform; both callbacks dismiss the message first, so it is removed whether the
     * load succeeds or fails.
     */
    public void shareWebImage(final String title,
                              final String thumbUrl,
                              final String url) {
        activity.showLoadingMessage("正在分享");
        sharer.getListener().loadBitmapAsync(thumbUrl, new ImageLoader.LoadListener() {
            @Override public void onLoaded(Bitmap bitmap) {
                activity.dismissLoading();
                // The title is passed as both the title and the description argument.
                sharer.getWeixinPlatform().share(ShareParams.createWithThumbnail(title, title, url, bitmap));
            }

            @Override public void onError(Throwable e) {
                activity.dismissLoading();
                ErrorToaster.showToast("分享失败");
            }
        });
    }

    public void shareLocalImage(final String description,
                                final String filePath,
                                final String url) {
        // decodeFile runs synchronously on the calling thread, unlike the asynchronous thumbnail
        // load in shareWebImage.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        sharer.getWeixinPlatform().share(ShareParams.createWithThumbnail(null, description, url, bitmap));
    }

    public void shareLink(final String description, final String url) {
        sharer.getWeixinPlatform().share(ShareParams.create(null, description, url));
    }

    public void shareWeChatLink(String title, String url, boolean friendCircle) {
        // Availability is checked on the WeChat sender, the same platform that performs the share
        // below.
        if (!isWechatAvailable()) {
            activity.showToast("请安装微信客户端");
        } else {
            sharer.getWeiboPlatform().shareContent(ShareContent2.createWithBytes(title, title, url, null, friendCircle));
        }
    }

    public void shareWeChatImage(String filePath, boolean friendCircle) {
        if (!isWechatAvailable()) {
            activity.showToast("请安装微信客户端");
        } else {
            // An empty or null path skips the share with no toast.
            if (!TextUtils.isEmpty(filePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                sharer.getWeiboPlatform().shareContent(ShareContent2.createWithBitmap(bitmap, friendCircle));
            }
        }
    }

    public void shareQzone(String title, String summary,
                           String url, String imgUrl) {
        if (!isQqAvailable()) {
            activity.showToast("请安装QQ客户端");
        } else {
            // Falls back to the app logo URL from the app config when imgUrl is null or empty.
            final String localImgUrl = !TextUtils.isEmpty(imgUrl) ?
                imgUrl : AppConfigUtils.getAppLogoUrl(activity);

            sharer.getQqPlatform().share(QZoneShareData.create(title, summary, url, localImgUrl));
        }
    }

    /**
     * Passed to setWeixinData in init; each callback only shows a toast on the activity.
     */
    private ShareSession.Listener weiboListener = new ShareSession.Listener() {
        @Override public void onSuccess() {
            activity.showToast("分享成功");
        }

        @Override public void onComplete() {
            activity.showToast("分享取消");
        }

        @Override public void onCancel() {
            activity.showToast("分享取消");
        }
    };

    /**
     * Passed to setQqData in init; onError appends the platform's message to the failure toast and
     * ignores the code and detail.
     */
    private QZoneShareSession.Listener qqListener = new QZoneShareSession.Listener() {
        @Override
        public void onSuccess() {
            activity.showToast("分享成功");
        }

        @Override
        public void onComplete() {
            activity.showToast("分享取消");
        }

        @Override
        public void onError(int code, String message, String detail) {
            activity.showToast("分享失败:" + message);
        }
    };

    /**
     * Passed to setWeiboData in init; onError appends errMsg to the failure toast and ignores the
     * numeric code.
     */
    private ShareTarget.Listener wechatListener = new ShareTarget.Listener() {
        @Override public void onStart() {
            activity.showToast("分享成功");
        }

        @Override public void onCancel() {
            activity.showToast("分享取消");
        }

        @Override public void onError(int i, String errMsg) {
            activity.showToast("分享失败:" + errMsg);
        }
    };

    /**
     * This method and the two after it only forward to the controller, so the host activity must
     * call them from its matching lifecycle methods for the controller to see its intents, results
     * and teardown.
     */
    public void handleIntent(Intent intent) {
        sharer.handleIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sharer.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        sharer.release();
    }

}
