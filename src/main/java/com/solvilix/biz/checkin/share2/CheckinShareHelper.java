/*
 * Wraps the sharing SDK for check-in screens. The constructor builds a share controller with three
 * platform listeners, plus a ShareLogHelper. The public share methods set pendingShareUrl and then
 * hand content to a platform. When recordShare is true, a platform success is followed by
 * shareWithListener on pendingShareUrl, and that log callback shows the final toast and clears the
 * URL; when it is false, success shows a toast at once. The host activity must forward onNewIntent
 * and onActivityResult and call release when done.
 */
package com.solvilix.biz.checkin.share2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.SharingOptions;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;
import com.solvilix.biz.sharing.sdk.callback.ShareSession;
import com.solvilix.biz.sharing.sdk.core.ImageLoader;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.core.ShareLogHelper;
import com.solvilix.biz.sharing.sdk.core2.ShareContent2;
import com.solvilix.biz.sharing.sdk.core2.ShareTarget;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;
import com.solvilix.biz.sns.AppIdResolver;
import com.solvilix.biz.sns.CornerIconResolver;

public class CheckinShareHelper {

    private BizActivity activity;
    private ShareHelper2 sharer;
    private ShareLogHelper shareService;
    /**
     * Holds the link or source of the share in progress. Each share method sets it, and only the
     * log callbacks clear it, so with recordShare false it keeps the last value until the next
     * share overwrites it.
     */
    private String pendingShareUrl = null;
    private boolean recordShare;//是否记录分享，true表示记录

    public CheckinShareHelper(BizActivity bizActivity, boolean recordShare) {
        this.recordShare = recordShare;
        initShareSdk(bizActivity, recordShare);
    }

    private void initShareSdk(BizActivity bizActivity, boolean recordShare) {
        SharingService service = ServiceRegistry.getInstance().get(SharingService.class);
        // Each builder call pairs an app id from its resolver with the listener passed beside it,
        // and that listener receives the platform's results: weiboListener is passed with
        // setWeixinData, and wechatListener with setWeiboData.
        ShareHelper2.ControllerData data = new ShareHelper2.ShareParamsBuilder()
                .setWeixinData(AppIdResolver.getAppId(bizActivity), "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write",
                        weiboListener)
                .setQqData(AppConfigUtils.getAppIdForPackage(bizActivity), qqListener)
                .setWeiboData(WxAppIdProvider.getAppId(bizActivity), wechatListener)
                .build();
        SharingOptions options = new SharingOptions();
        // Both options are set to the inverse of recordShare: both off when shares are recorded,
        // both on otherwise.
        if (recordShare) {
            options.enableFirst = false;
            options.enableSecond = false;
        } else {
            options.enableFirst = true;
            options.enableSecond = true;
        }
        sharer = service.createControllerWithOptions(bizActivity, data, options);
        // The log helper used after successful shares; it is dismissed in release.
        shareService = service.createSharer(bizActivity);
        activity = bizActivity;
    }

    private ShareSession.Listener weiboListener = new ShareSession.Listener() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onSuccess() {
            if (!recordShare) {
                activity.showToast("分享成功");
                return;
            }
            // Records the share for pendingShareUrl. The log helper's onCancel path is shown as
            // success, and onResult as failure with its message; both clear the URL.
            shareService.shareWithListener(pendingShareUrl, new ShareLogHelper.Listener() {
                @Override
                public void onCancel() {
                    activity.showToast("分享成功");
                    pendingShareUrl = null;
                }

                @Override
                public void onResult(String errorMsg) {
                    activity.showToast("分享失败: " + errorMsg);
                    pendingShareUrl = null;
                }
            });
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
     * Same success flow as above; here onComplete is shown to the user as a cancellation, and
     * onError shows the SDK's message.
     */
    private QZoneShareSession.Listener qqListener = new QZoneShareSession.Listener() {
        @Override
        public void onSuccess() {
            if (!recordShare) {
                activity.showToast("分享成功");
                return;
            }
            shareService.shareWithListener(pendingShareUrl, new ShareLogHelper.Listener() {
                @Override
                public void onCancel() {
                    activity.showToast("分享成功");
                    pendingShareUrl = null;
                }

                @Override
                public void onResult(String errorMsg) {
                    activity.showToast("分享失败: " + errorMsg);
                    pendingShareUrl = null;
                }
            });
        }

        @Override
        public void onComplete() {
            activity.showToast("分享取消");
        }

        @Override
        public void onError(int code, String message, String channel) {
            activity.showToast("分享失败:" + message);
        }
    };

    /**
     * onStart does nothing; cancel and error show toasts, and success follows the same recording
     * flow as the other listeners.
     */
    private ShareTarget.Listener wechatListener = new ShareTarget.Listener() {
        @Override
        public void onStart() {
        }


        @Override
        public void onCancel() {
            activity.showToast("分享取消");
        }

        @Override
        public void onError(int i, String str) {
            activity.showToast("分享失败:" + str);
        }

        @Override
        public void onSuccess() {
            if (!recordShare) {
                activity.showToast("分享成功");
                return;
            }
            shareService.shareWithListener(pendingShareUrl, new ShareLogHelper.Listener() {
                @Override
                public void onCancel() {
                    activity.showToast("分享成功");
                    pendingShareUrl = null;
                }

                @Override
                public void onResult(String errorMsg) {
                    activity.showToast("分享失败: " + errorMsg);
                    pendingShareUrl = null;
                }
            });
        }
    };

    public boolean isQqAvailable() {
        // QQ counts as usable if the platform reports itself either available or installed.
        return sharer.getQqPlatform().isAvailable() || sharer.getQqPlatform().isInstalled();
    }

    public boolean isWechatAvailable() {
        // Wechat availability is read from the platform returned by getWeiboPlatform, which the
        // wechat share methods also use.
        return sharer.getWeiboPlatform().isAvailable();
    }

    public void shareImage(final Bitmap bitmap, final String url, final String shareSource) {
        pendingShareUrl = shareSource;
        // The title is empty; url and shareSource are passed as given, and shareSource also
        // becomes pendingShareUrl for recording.
        ShareParams params = ShareParams.createWithThumbnail("", url, shareSource, bitmap);
        sharer.getWeixinPlatform().share(params);
    }

    //微信网页链接分享
    public void shareWechatWebpage(final String title, final String description, final String url, Bitmap bitmap, final boolean isMoment) {
        if (!isWechatAvailable()) {
            activity.showToast("请安装微信客户端");
        } else {
            pendingShareUrl = url;
            if (bitmap == null) {
                // With no bitmap supplied, the corner icon resource is decoded as the thumbnail.
                int logo = CornerIconResolver.getCornerIconRes(activity);
                bitmap = BitmapFactory.decodeResource(activity.getResources(), logo);
            }
            // Sharing happens only in onSaved, once the bitmap is turned into bytes; if saving
            // fails, a failure toast is shown and nothing is shared.
            sharer.getListener().saveBitmap(bitmap, 32768, new ImageLoader.SaveListener() {
                @Override
                public void onSaved(byte[] bytes) {
                    sharer.getWeiboPlatform().shareContent(ShareContent2.createWithBytes(title, description, url, bytes, isMoment));
                }

                @Override
                public void onError(Throwable e) {
                    activity.showToast("分享失败");
                }
            });

        }
    }

    //微信图片分享
    public void shareWechatImage(String url, String shareSource, boolean isMoment) {
        if (!isWechatAvailable()) {
            activity.showToast("请安装微信客户端");
        } else {
            pendingShareUrl = shareSource;
            // loadBitmap returns the bitmap directly, so the share waits for it on the calling
            // thread.
            Bitmap image = sharer.getListener().loadBitmap(url);
            sharer.getWeiboPlatform().shareContent(ShareContent2.createWithBitmap(image, isMoment));
        }
    }

    public void shareQzone(String title, String summary, String targetUrl, String logoUrl) {
        if (!isQqAvailable()) {
            activity.showToast("请安装QQ客户端");
        } else {
            pendingShareUrl = targetUrl;
            // An empty or null logo URL falls back to the app logo URL from AppConfigUtils.
            if (TextUtils.isEmpty(logoUrl)) {
                logoUrl = AppConfigUtils.getAppLogoUrl(activity);
            }
            sharer.getQqPlatform().share(QZoneShareData.create(
                    title, summary, targetUrl, logoUrl));
        }
    }

    public void onNewIntent(Intent intent) {
        // The host activity calls this from its onNewIntent so the controller sees intents
        // returned by share apps.
        sharer.handleIntent(intent);
    }

    public void onActivityResult(int i, int j, Intent intent) {
        // Forwards the request code, result code and intent unchanged to the controller.
        sharer.onActivityResult(i, j, intent);
    }

    public void release() {
        // Releases the controller and dismisses the log helper.
        sharer.release();
        shareService.dismiss();
    }
}
