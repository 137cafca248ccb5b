/*
 * Connects a web page to native sharing: the share button or a matching in-page link opens a
 * popup, and the chosen item id (1, 2, 4, 8 or 16) picks the action. Share data lives in
 * ShareHelper, which the page reaches through the JavaScript object "jsobject" and which is
 * reloaded after each page load and again on every share. The shareSdk controller sends the
 * shares, and its three platform listeners report results as toasts. Activity results and new
 * intents are forwarded to it so those results arrive. Pages with a page image type get their
 * image from ShareImageHelper first; otherwise the share image URL is loaded as a bitmap.
 */
package com.solvilix.biz.web.handler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solvilix.ResourceIds;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.common.model.WebShareInfo;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.SharingService;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;
import com.solvilix.biz.sharing.sdk.callback.ShareSession;
import com.solvilix.biz.sharing.sdk.core.ImageLoader;
import com.solvilix.biz.sharing.sdk.core.ShareHelper2;
import com.solvilix.biz.sharing.sdk.core2.ShareContent2;
import com.solvilix.biz.sharing.sdk.core2.ShareTarget;
import com.solvilix.biz.sharing.sdk.dialog.Popup;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareSession;
import com.solvilix.biz.sns.AppIdResolver;
import com.solvilix.biz.sns.share.ShareImageCallback;
import com.solvilix.biz.sns.share.ShareImageHelper;
import com.solvilix.biz.web.ShareHelper;
import com.solvilix.biz.web.context.ActivityResultListener;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ShareListener extends WebViewListenerAdapter {
    /**
     * Holds the share info loaded from the page and reports menu show or hide, which drives the
     * share button's visibility.
     */
    private ShareHelper shareHelper;
    private BizActivity activity;
    private ShareImageHelper snsHelper;
    private ShareHelper2 shareSdk;
    private View shareButton;
    private Popup shareDialog;
    private IWebView webView;
    /**
     * Gate applied together with the menu flag in setShareButtonVisible; starts true so the button
     * can appear by default.
     */
    private boolean shareEnabled = true;

    /**
     * Used with find(), so it matches anywhere in the URL, including when a query string follows
     * the share path.
     */
    private final Pattern shareUrlPattern = Pattern.compile("vocab.native.app://webview/share");

    protected ShareListener(final WebHost context) {
        super(context);

        // One registry lookup serves both the share controller and the popup built below.
        final SharingService sharingService =
                ServiceRegistry.getInstance().get(SharingService.class);

        activity = (BizActivity) context.getActivity();

        // The host layout may lack a share view, so a null button is allowed and every later use
        // checks for it.
        shareButton = context.getViewFinder().findViewById(ResourceIds.Id.share);
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, and it is assigned further down in this
                    // constructor, so it is set before any click can happen.
                    shareDialog.show();
                }
            });
        }

        // Maps the page's menu show and hide events onto the button, so it is visible only while
        // the page offers sharing.
        shareHelper = new ShareHelper(new ShareHelper.Listener() {

            @Override
            public void onShowMenu() {
                setShareButtonVisible(true);
            }

            @Override
            public void onHideMenu() {
                setShareButtonVisible(false);
            }
        });

        snsHelper = new ShareImageHelper(activity);

        // Builds the controller from three platform configs, each with its own app id and a
        // listener that reports success, cancel or failure as a toast; the onStart and Weixin
        // onComplete callbacks do nothing.
        shareSdk = sharingService.createController(activity, new ShareHelper2.ShareParamsBuilder()
                .setQqData(AppConfigUtils.getAppIdForPackage(activity), new QZoneShareSession.Listener() {

                    @Override
                    public void onSuccess() {
                        activity.showToast("分享成功");
                    }

                    @Override
                    public void onComplete() {
                        activity.showToast("取消分享");
                    }

                    @Override
                    public void onError(int code, String message, String description) {
                        activity.showToast("分享失败." + code + "/" + message + "/" + description);
                    }
                })
                .setWeiboData(WxAppIdProvider.getAppId(activity), new ShareTarget.Listener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        activity.showToast("分享成功");
                    }

                    @Override
                    public void onCancel() {
                        activity.showToast("取消分享");
                    }

                    @Override
                    public void onError(int code, String message) {
                        activity.showToast("分享失败." + code + "/" + message);
                    }
                })
                .setWeixinData(AppIdResolver.getAppId(activity), "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                + "follow_app_official_microblog," + "invitation_write",
                        new ShareSession.Listener() {
                            @Override
                            public void onSuccess() {
                                activity.showToast("分享成功");
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onCancel() {
                                activity.showToast("取消分享");
                            }

                            @Override
                            public void onFailure() {
                                activity.showToast("分享失败");
                            }
                        })
                .build());

        // 1 | 2 | 4 | 8 | 16：全部分享选项
        int itemFlags = 31;

        // The popup gets the item flags, a listener that passes the selected id to
        // shareToPlatform, and the availability of the Weibo, QQ and Weixin platforms in that
        // order.
        shareDialog = sharingService.createPoster(activity, itemFlags, new Popup.Listener() {
            @Override
            public void onItemSelected(int id) {
                shareToPlatform(id);
            }
        }, shareSdk.getWeiboPlatform().isAvailable(), shareSdk.getQqPlatform().isAvailable(),
                shareSdk.getWeixinPlatform().isAvailable());

        // Platform SDK results come back through the activity, so forwarding them here lets the
        // controller finish a share and call the listeners above.
        context.addListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                shareSdk.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onNewIntent(Intent intent) {
                shareSdk.handleIntent(intent);
            }
        });
    }

    @Override
    public void attachWebView(IWebView webView) {
        this.webView = webView;
        // The inner JSObject is bound to this shareHelper instance, so whatever the page passes
        // through "jsobject" reaches the same helper that shareToPlatform reads from.
        this.webView.addJavascriptInterface(shareHelper.new JSObject(), "jsobject");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the controller after the base teardown; nothing should call shareSdk after this.
        shareSdk.release();
    }

    @Override
    public void onPageFinished(String url) {
        // Passing a null callback only refreshes the stored share info for the new page; nothing
        // waits on the result.
        shareHelper.loadShareInfo(webView, null);
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Matcher m = shareUrlPattern.matcher(url);
        boolean handled = false;
        // Returning true stops the WebView from loading the share link and opens the popup
        // instead, just as the button does.
        if (m.find()) {
            shareDialog.show();
            handled = true;
        }
        return handled;
    }

    /**
     * Share info is reloaded on every share instead of reusing the copy from page load, so changes
     * the page made since loading are picked up.
     */
    private void shareToPlatform(final int platform) {
        activity.showLoading();
        shareHelper.loadShareInfo(webView, new IWebView.JsCallback() {
            @Override
            public void onResult(String result) {
                // Dismisses the spinner before dispatching, since each share path below shows its
                // own loading message when it needs one.
                activity.dismissLoading();
                final WebShareInfo info = shareHelper.getShareInfo();
                if (info != null && info.isValid()) {
                    // Prefers the short URLs when they are valid and otherwise falls back to the
                    // full URLs; either way every branch reads its link from this one object.
                    final ShortUrls shortUrls = info.isShortUrlsValid() ?
                            info.getShortUrls() : info.getFullShortUrls();
                    if (hasPageImage(info)) {
                        shareAfterImageFetch(platform, info, shortUrls);
                    } else {
                        shareWithImageUrl(platform, info, shortUrls);
                    }
                } else {
                    // Null or invalid share info ends the flow with a toast, and no platform is
                    // called.
                    Toast.makeText(activity, "分享数据初始化错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private boolean hasPageImage(WebShareInfo info) {
        // A null or empty page image type counts as no page image, so the share uses an image URL
        // instead.
        return !TextUtils.isEmpty(info.getPageImgType());
    }

    private void shareWithImageUrl(final int platform, final WebShareInfo info, final ShortUrls shortUrls) {
        if (TextUtils.isEmpty(info.getShareImg())) {
            // Writes the app logo URL into the info object, so every platform branch below has an
            // image URL to load.
            info.setShareImg(AppConfigUtils.getAppLogoUrl(activity));
        }
        // Ids other than 1, 2, 4, 8 and 16 match no branch and do nothing; the same five ids make
        // up the popup's flags.
        if (platform == 16) {
            copyToClipboard(shortUrls.solvilix);
        } else if (platform == 8) {
            QZoneShareData data = QZoneShareData.create(info.getTitle(), info.getDesc(), shortUrls.qzone, info.getShareImg());
            shareSdk.getQqPlatform().share(data);
        } else if (platform == 4) {
            activity.showLoadingMessage("正在获取图片");
            // Loads the image as a bitmap, then sends it as a thumbnail to the Weixin platform
            // with the Weibo topic and the weibo short URL; a load error shows its message.
            shareSdk.getListener().loadBitmapAsync(info.getShareImg(), new ImageLoader.LoadListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    activity.dismissLoading();
                    ShareParams params = ShareParams.createWithThumbnail(info.getWeiboTopic(),
                            info.getTitle(), shortUrls.weibo, bitmap);
                    shareSdk.getWeixinPlatform().share(params);
                }

                @Override
                public void onError(Throwable t) {
                    activity.dismissLoading();
                    activity.showToast(t.getMessage());
                }
            });
        } else if (platform == 2) {
            activity.showLoadingMessage("正在获取图片");
            // Two async steps: load the bitmap, then have the SDK save it to bytes with the value
            // 32768. The bytes go to the Weibo platform with the wechatUser URL and the flag set
            // to true. The spinner is dismissed in both steps' error paths and after the save.
            shareSdk.getListener().loadBitmapAsync(info.getShareImg(), new ImageLoader.LoadListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    shareSdk.getListener().saveBitmap(bitmap, 32768,
                            new ImageLoader.SaveListener() {
                                @Override
                                public void onSaved(byte[] data) {
                                    activity.dismissLoading();
                                    ShareContent2 content = ShareContent2.createWithBytes(info.getTitle(),
                                            info.getDesc(), shortUrls.wechatUser, data, true);
                                    shareSdk.getWeiboPlatform().shareContent(content);
                                }

                                @Override
                                public void onError(Throwable t) {
                                    activity.dismissLoading();
                                    activity.showToast(t.getMessage());
                                }
                            });
                }

                @Override
                public void onError(Throwable t) {
                    activity.dismissLoading();
                    activity.showToast(t.getMessage());
                }
            });
        } else if (platform == 1) {
            activity.showLoadingMessage("正在获取图片");
            // Same two steps as id 2; the only differences are the wechat short URL and the flag
            // set to false.
            shareSdk.getListener().loadBitmapAsync(info.getShareImg(), new ImageLoader.LoadListener() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    shareSdk.getListener().saveBitmap(bitmap, 32768,
                            new ImageLoader.SaveListener() {
                                @Override
                                public void onSaved(byte[] data) {
                                    activity.dismissLoading();
                                    ShareContent2 content = ShareContent2.createWithBytes(info.getTitle(),
                                            info.getDesc(), shortUrls.wechat, data, false);
                                    shareSdk.getWeiboPlatform().shareContent(content);
                                }

                                @Override
                                public void onError(Throwable t) {
                                    activity.dismissLoading();
                                    activity.showToast(t.getMessage());
                                }
                            });
                }

                @Override
                public void onError(Throwable t) {
                    activity.dismissLoading();
                    activity.showToast(t.getMessage());
                }
            });
        }
    }

    /**
     * 先获取分享图片，再分享到所选平台
     */
    private void shareAfterImageFetch(final int platform, final WebShareInfo info,
                                      final ShortUrls shortUrls) {
        // ShareImageHelper builds the image from the share info and reports start, ready or error.
        // Only the ready callback dispatches on the platform id, and it gets both a file and a
        // bitmap.
        snsHelper.share(info, new ShareImageCallback() {
            @Override
            public void onStart() {
                activity.showLoadingMessage("正在获取分享图片");
            }

            @Override
            public void onImageReady(@NonNull File imageFile, @NonNull Bitmap shareBitmap) {
                activity.dismissLoading();
                if (platform == 16) {
                    copyToClipboard(shortUrls.solvilix);
                } else if (platform == 8) {
                    // Here QZone gets the local image file path instead of a description, link and
                    // image URL.
                    QZoneShareData data = QZoneShareData.create(info.getTitle(), imageFile.getPath());
                    shareSdk.getQqPlatform().share(data);
                } else if (platform == 4) {
                    // Sends only the bitmap: the topic and link are null and the title is empty.
                    ShareParams params = ShareParams.createWithThumbnail(null, "",
                            null, shareBitmap);
                    shareSdk.getWeixinPlatform().share(params);
                } else if (platform == 2) {
                    // Image-only share; ids 2 and 1 differ only in the boolean passed here, true
                    // versus false.
                    ShareContent2 content = ShareContent2.createWithBitmap(shareBitmap, true);
                    shareSdk.getWeiboPlatform().shareContent(content);
                } else if (platform == 1) {
                    ShareContent2 content = ShareContent2.createWithBitmap(shareBitmap, false);
                    shareSdk.getWeiboPlatform().shareContent(content);
                }
            }

            @Override
            public void onError(@NonNull Throwable t) {
                activity.dismissLoading();
                activity.showToast(t.getMessage());
            }
        });
    }

    private void copyToClipboard(String shareUrl) {
        // The boolean result of copyText picks the toast; on failure the URL is shown so the user
        // can still see it.
        if (shareSdk.copyText(activity, shareUrl)) {
            activity.showToast("已经复制到剪切板");
        } else {
            activity.showToast("复制失败. url:" + shareUrl);
        }
    }

    private void setShareButtonVisible(final boolean visible) {
        // View changes must run on the Android main thread, and scheduling there keeps that true
        // whatever thread the ShareHelper callbacks come in on.
        AndroidSchedulers.mainThread()
                .createWorker()
                .schedule(new Action0() {
                    @Override
                    public void call() {
                        if (shareButton != null) {
                            // The button shows only when both flags are true. For example, visible
                            // true with shareEnabled false gives INVISIBLE, which hides the button
                            // but keeps its layout space.
                            shareButton.setVisibility(visible && shareEnabled ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                });
    }

    public void setShareEnabled(boolean enabled) {
        // Takes effect at the next menu show or hide; the button's current visibility is not
        // changed here.
        shareEnabled = enabled;
    }
}
