/*
 * Shares to a WeChat chat in one of two modes, chosen by which constructor runs: a web page link
 * with an optional thumbnail, or text sent through shareWechatImage. When the link mode has an
 * image URL, the thumbnail is downloaded and scaled on an IO thread, then shared on the main
 * thread. That download is unsubscribed when the activity is destroyed. Every path first checks
 * that WeChat is available, and invalid content shows a toast. Each helper call gets false as its
 * last argument, where WeChatTimelineSender passes true.
 */
package com.solvilix.biz.checkin.share.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.checkin.share2.CheckinShareHelper;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.client.FileDownloadService;
import com.trello.rxlifecycle.ActivityEvent;

import okhttp3.ResponseBody;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class WeChatFriendSender {

    private BizActivity activity;

    private CheckinShareHelper sharer;

    /**
     * Each constructor overwrites this initial value, and share() branches on it.
     */
    private int mode = FRIENDS_PIC;

    private String extra;

    private String title;

    private String url;

    private String text;

    private String imageUrl;

    /*
    分享方式
     */
    private static final int FRIENDS_PIC = 0;
    private static final int FRIENDS_TEXT = 1;

    /**
     * Link-mode constructor. The mode string goes into extra, while the int mode is always set to
     * FRIENDS_PIC. description may be null and becomes the page text.
     */
    public WeChatFriendSender(BizActivity activity, String mode, String url,
                              String imageUrl,
                              @Nullable String description, String title, CheckinShareHelper sharer) {
        this.activity = activity;
        this.sharer = sharer;
        this.extra = mode;
        this.url = url;
        this.imageUrl = imageUrl;
        this.title = title;
        this.text = description;
        this.mode = FRIENDS_PIC;
    }

    /**
     * Text-mode constructor. url and imageUrl stay null, and shareText reads only text and title.
     */
    public WeChatFriendSender(BizActivity activity, String mode, String title, String text, CheckinShareHelper sharer) {
        this.activity = activity;
        this.sharer = sharer;
        this.extra = mode;
        this.text = text;
        this.title = title;
        this.mode = FRIENDS_TEXT;
    }

    /**
     * WeChat availability is checked before either mode. If it is missing, a toast is shown and
     * nothing is shared.
     */
    public void share() {
        if (!sharer.isWechatAvailable()) {
            activity.showToast("请安装最新版微信");
        } else if (mode == FRIENDS_PIC) {
            shareImage();
        } else if (mode == FRIENDS_TEXT) {
            shareText();
        }
    }

    private void shareText() {
        // Only text must be non-blank; title may be blank or null.
        if (!hasText()) {
            activity.showToast("分享内容无效，请联系管理员");
        } else {
            sharer.shareWechatImage(text, title, false);
        }
    }

    private void shareImage() {
        // Link mode needs a non-blank url and title. text, the page description, is not checked
        // and may be null.
        if (!hasLinkFields()) {
            activity.showToast("分享内容无效，请联系管理员");
        } else {
            // A blank image URL skips the download and shares at once with a null thumbnail.
            if (StringUtils.isBlank(imageUrl)) {
                sharer.shareWechatWebpage(url, text, title, null, false);
            } else {
                // 下载缩略图并缩放为 150x150 后分享
                FileDownloadService.getInstance(activity)
                        .downloadFileOfType(imageUrl, "image/*")
                        .flatMap(new rx.functions.Func1() {
                            // Func1 is used as a raw type, so the emitted value is cast to
                            // ResponseBody and the result is typed as Object. The chain downloads
                            // and decodes on Schedulers.io and delivers on the main thread.
                            @Override
                            public Object call(Object o) {
                                return decodeBitmap((ResponseBody) o);
                            }

                            public rx.Observable<Bitmap> decodeBitmap(ResponseBody resp) {
                                try {
                                    // The image is scaled to exactly 150x150 with filtering,
                                    // whatever its original aspect ratio.
                                    return rx.Observable.just(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(resp.byteStream()), 150, 150, true));
                                } finally {
                                    // The response is closed in finally, whether decoding returns
                                    // or throws.
                                    resp.close();
                                }
                            }
                        })
                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SBRespHandler() {
                            @Override
                            public void onSuccess(Object data) {
                                onBitmapLoaded((Bitmap) data);
                            }

                            // Hides the activity's loading indicator, then shares the page with
                            // the scaled thumbnail. A null bitmap ends without sharing.
                            public void onBitmapLoaded(Bitmap bitmap) {
                                activity.dismissLoading();
                                if (bitmap != null) {
                                    sharer.shareWechatWebpage(url, text, title, bitmap, false);
                                }
                            }

                            @Override
                            public void onFailure(RespException error) {
                                // handleRespException gets the error first. The error message is
                                // shown as a toast only when that method returns false.
                                if (!activity.handleRespException(error)) {
                                    activity.showToast(error.getMessage());
                                }
                            }
                        });
            }

        }
    }

    /**
     * Used only by the link mode.
     */
    private boolean hasLinkFields() {
        return StringUtils.isNotBlank(url) && StringUtils.isNotBlank(title);
    }

    /**
     * Used only by the text mode.
     */
    private boolean hasText() {
        return StringUtils.isNotBlank(text);
    }
}
