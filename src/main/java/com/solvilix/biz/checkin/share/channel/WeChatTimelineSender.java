/*
 * Shares to the WeChat timeline in one of two modes, chosen by constructor: a web page link with
 * an optional thumbnail, or text sent through shareWechatImage. When the link mode has an image
 * URL, the thumbnail is downloaded and scaled to 150x150 on an IO thread, then shared on the main
 * thread. That download is unsubscribed when the activity is destroyed. Each helper call gets true
 * as its last argument, where WeChatFriendSender passes false.
 */
package com.solvilix.biz.checkin.share.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.checkin.share2.CheckinShareHelper;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.client.FileDownloadService;
import com.trello.rxlifecycle.ActivityEvent;

import okhttp3.ResponseBody;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;

public class WeChatTimelineSender {

    private BizActivity activity;

    private CheckinShareHelper sharer;

    /**
     * Each constructor overwrites this initial value, and share() branches on it.
     */
    private int mode = FRIENDS_LINK;

    private String url, title;

    /**
     * Link mode fills description, and text mode fills text. Each mode reads only its own field.
     */
    private String description, text, imageUrl;

    /*
    分享方式
     */
    private static final int FRIENDS_LINK = 0;
    private static final int FRIENDS_TEXT = 1;

    public WeChatTimelineSender(BizActivity activity, String mode,
                                @NonNull String url, String imageUrl,
                                @NonNull String description, @NonNull String title, CheckinShareHelper sharer) {
        this.activity = activity;
        this.sharer = sharer;
        this.url = url;
        this.imageUrl = imageUrl;
        this.mode = FRIENDS_LINK;
        this.description = description;
        this.title = title;
    }

    /**
     * Text-mode constructor. url, description and imageUrl stay null, which shareText does not
     * read.
     */
    public WeChatTimelineSender(BizActivity activity, String mode,
                                String title, String text, CheckinShareHelper sharer) {
        this.activity = activity;
        this.sharer = sharer;
        this.title = title;
        this.mode = FRIENDS_TEXT;
        this.text = text;
    }

    /**
     * WeChat availability is checked first. Otherwise the text or link path is chosen by mode.
     */
    public void share() {
        if (!sharer.isWechatAvailable()) {
            activity.showToast("请安装最新版微信");
        } else {
            if (mode == FRIENDS_TEXT) {
                shareText();
            } else if (mode == FRIENDS_LINK) {
                shareImage();
            }
        }
    }

    private void shareText() {
        // Only text must be non-blank; title may be blank or null.
        if (!hasText()) {
            activity.showToast("分享内容无效，请联系管理员");
        } else {
            // true targets the timeline, where the friend sender passes false.
            sharer.shareWechatImage(text, title, true);
        }
    }

    private void shareImage() {
        // Unlike the friend sender, the link mode here also requires a non-blank description,
        // besides url and title.
        if (!hasAllFields()) {
            activity.showToast("分享内容无效，请联系管理员");
        } else {
            // A blank image URL shares at once with a null thumbnail and no download.
            if (StringUtils.isBlank(imageUrl)) {
                sharer.shareWechatWebpage(url, description, title, null, true);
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
                                    // The image is scaled to exactly 150x150 with filtering. The
                                    // response is closed in finally, whether decoding returns or
                                    // throws.
                                    return rx.Observable.just(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(resp.byteStream()), 150, 150, true));
                                } finally {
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

                            // Hides the loading indicator, then shares the link with the
                            // thumbnail. A null bitmap ends without sharing.
                            public void onBitmapLoaded(Bitmap bitmap) {
                                activity.dismissLoading();
                                if (bitmap != null) {
                                    sharer.shareWechatWebpage(url, description, title, bitmap, true);
                                }
                            }

                            @Override
                            public void onFailure(RespException error) {
                                // handleRespException handles the error first. Only when it
                                // returns false is the message shown as a toast.
                                if (!activity.handleRespException(error)) {
                                    activity.showToast(error.getMessage());
                                }
                            }
                        });
            }
        }
    }

    private boolean hasText() {
        return StringUtils.isNotBlank(text);
    }

    /**
     * All three link fields must be non-blank for the link mode.
     */
    private boolean hasAllFields() {
        return StringUtils.isNotBlank(url)
                && StringUtils.isNotBlank(description)
                && StringUtils.isNotBlank(title);
    }
}
