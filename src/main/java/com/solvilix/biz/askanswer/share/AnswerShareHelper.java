/*
 * Shares answer content to the QQ, Weixin and Weibo platforms through a ShareHelper2 controller
 * obtained from the SharingService in ServiceRegistry. The constructor builds that controller from
 * app IDs, a redirect URL, a scope string and three listener fields that turn share outcomes into
 * toasts on the activity. If the content has no image URL, each share method first fills in the
 * app logo. It then either loads the image asynchronously and shares a bitmap or encoded bytes, or
 * hands the URL straight to QZone. The remaining methods forward install checks, clipboard copy
 * and activity callbacks to the controller.
 */
package com.solvilix.biz.askanswer.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.model.ShareContent;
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

/**
 * Wraps one ShareHelper2 controller bound to a single BizActivity. The activity must forward
 * handleIntent, onActivityResult and release to this helper.
 */
public class AnswerShareHelper {
  /**
   * Set once in init; every share, check and lifecycle call goes through it.
   */
  private ShareHelper2 helper;
  /**
   * The activity that shows loading messages and toasts. The listener fields read it when a
   * callback fires, after init has assigned it.
   */
  private BizActivity activity;

  public AnswerShareHelper(BizActivity activity) {
    init(activity);
  }

  // registers the Weibo, QQ and WeChat share channels
  private void init(final BizActivity activity) {
    // The listener fields passed here are already built, because field initializers run before the
    // constructor body. So sessionListener, qzoneListener and targetListener are not null at this
    // point, even though they are declared further down.
    ShareHelper2 helper =
        ServiceRegistry.getInstance()
            .get(SharingService.class)
            .createController(
                activity,
                new ShareHelper2.ShareParamsBuilder()
                    .setWeixinData(
                        AppIdResolver.getAppId(activity),
                        "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write",
                        sessionListener)
                    .setQqData(AppConfigUtils.getAppIdForPackage(activity), qzoneListener)
                    .setWeiboData(WxAppIdProvider.getAppId(activity), targetListener)
                    .build());
    this.helper = helper;
    this.activity = activity;
  }

  /**
   * Either condition is enough: the result is true when the QQ platform reports itself installed
   * or available.
   */
  public boolean isQzoneReady() {
    return this.helper.getQqPlatform().isInstalled() || this.helper.getQqPlatform().isAvailable();
  }

  public boolean isWeiboAvailable() {
    return this.helper.getWeixinPlatform().isAvailable();
  }

  public boolean isWeixinAvailable() {
    return this.helper.getWeiboPlatform().isAvailable();
  }

  public void shareToWeibo(final ShareContent content, final String shareUrl) {
    activity.showLoadingMessage("正在分享");
    // Writes the logo URL back into the caller's ShareContent, so that object keeps the default
    // image after this call.
    if (TextUtils.isEmpty(content.imageUrl)) {
      content.imageUrl = AppConfigUtils.getAppLogoUrl(activity);
    }
    // The loading message stays up until the bitmap load finishes; onLoaded and onError both
    // dismiss it.
    helper
        .getListener()
        .loadBitmapAsync(
            content.imageUrl,
            new ImageLoader.LoadListener() {
              @Override
              public void onLoaded(Bitmap bitmap) {
                activity.dismissLoading();
                helper
                    .getWeixinPlatform()
                    .share(
                        ShareParams.createWithThumbnail(
                            content.topic, content.title, shareUrl, bitmap));
              }

              @Override
              public void onError(Throwable throwable) {
                activity.dismissLoading();
                activity.showToast("分享失败");
              }
            });
  }

  public void shareToWechat(
      final ShareContent content, final String shareUrl, boolean isOfficialUrl) {
    // Copied into a final local so the nested anonymous listeners can capture it.
    final boolean finalIsOfficialUrl = isOfficialUrl;
    // This check returns before any loading message is shown, so no dismiss is needed on this
    // path.
    if (!isWeixinAvailable()) {
      activity.showToast("请安装微信客户端");
      return;
    }
    activity.showLoadingMessage("正在分享");
    if (TextUtils.isEmpty(content.imageUrl)) {
      content.imageUrl = AppConfigUtils.getAppLogoUrl(activity);
    }
    helper
        .getListener()
        .loadBitmapAsync(
            content.imageUrl,
            new ImageLoader.LoadListener() {
              @Override
              public void onLoaded(Bitmap bitmap) {
                // A second async step: the loaded bitmap goes to saveBitmap together with 32 *
                // 1024, and the share waits for the byte array that comes back in onSaved.
                helper
                    .getListener()
                    .saveBitmap(
                        bitmap,
                        32 * 1024,
                        new ImageLoader.SaveListener() {
                          @Override
                          public void onSaved(byte[] imageData) {
                            activity.dismissLoading();
                            helper
                                .getWeiboPlatform()
                                .shareContent(
                                    ShareContent2.createWithBytes(
                                        content.title,
                                        content.description,
                                        shareUrl,
                                        imageData,
                                        finalIsOfficialUrl));
                          }

                          // A save failure only dismisses the loading message; unlike a load
                          // failure, it shows no toast.
                          @Override
                          public void onError(Throwable throwable) {
                            activity.dismissLoading();
                          }
                        });
              }

              @Override
              public void onError(Throwable throwable) {
                activity.dismissLoading();
                activity.showToast("分享失败");
              }
            });
  }

  /**
   * Unlike the other two share methods, this one shows no loading message and loads no bitmap; the
   * image URL itself goes into QZoneShareData.
   */
  public void shareToQzone(final ShareContent content, final String shareUrl) {
    if (TextUtils.isEmpty(content.imageUrl)) {
      content.imageUrl = AppConfigUtils.getAppLogoUrl(activity);
    }
    helper
        .getQqPlatform()
        .share(QZoneShareData.create(content.title, content.description, shareUrl, content.imageUrl));
  }

  /**
   * Toasts the outcome for the platform configured through setWeixinData in init.
   */
  private ShareSession.Listener sessionListener =
      new ShareSession.Listener() {
        @Override
        public void onSuccess() {
          activity.showToast("分享成功");
        }

        @Override
        public void onComplete() {
          activity.showToast("分享取消");
        }

        @Override
        public void onCancel() {
          activity.showToast("分享取消");
        }
      };

  /**
   * Listener given to setQqData; onError appends the platform's message to the failure prefix.
   */
  private QZoneShareSession.Listener qzoneListener =
      new QZoneShareSession.Listener() {
        @Override
        public void onSuccess() {
          activity.showToast("分享成功");
        }

        @Override
        public void onComplete() {
          activity.showToast("分享取消");
        }

        @Override
        public void onError(int code, String msg, String detailedMsg) {
          activity.showToast("分享失败:" + msg);
        }
      };

  /**
   * Listener given to setWeiboData; onError appends errMsg to the failure toast.
   */
  private ShareTarget.Listener targetListener =
      new ShareTarget.Listener() {
        @Override
        public void onStart() {
          activity.showToast("分享成功");
        }

        @Override
        public void onCancel() {
          activity.showToast("分享取消");
        }

        @Override
        public void onError(int errCode, String errMsg) {
          activity.showToast("分享失败:" + errMsg);
        }
      };

  /**
   * Delegates to the controller, with this helper's activity as the context.
   */
  public boolean isAppInstalled(String packageName) {
    return this.helper.isInstalled(activity, packageName);
  }

  public boolean copyToClipboard(String text) {
    return this.helper.copyText(activity, text);
  }

  public void handleIntent(Intent intent) {
    this.helper.handleIntent(intent);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    this.helper.onActivityResult(requestCode, resultCode, data);
  }

  public void release() {
    this.helper.release();
  }
}
