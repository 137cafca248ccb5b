/*
 * Full-screen dialog with four share targets: WeChat friends, WeChat Moments, Weibo and Qzone. A
 * click starts that target's flow and always dismisses the dialog. Content, the host activity and
 * the loading and error hooks come from the ShareCallback set by setCallback; the WeChat friend
 * path also reads the Quote from setQuote. The RxJava chains do their work on the io scheduler and
 * deliver results on the main thread. Most are bound to the activity's DESTROY event, so they keep
 * running after the dialog closes.
 */
package com.solvilix.biz.quote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.client.FileDownloadService;
import com.solvilix.biz.common.api.client.ShortUrlClient;
import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.biz.model.TrackObject;
import com.solvilix.biz.quote.R;
import com.solvilix.biz.quote.sdk.Quote;
import com.solvilix.biz.quote.share.ShareHelper2;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

/**
 * 分享小dialog.包括微信好友,朋友圈,微博.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ShareCallback callback;
    /**
     * Does the actual sharing and answers whether WeChat is installed.
     */
    private ShareHelper2 quoteController;
    /**
     * The three type codes chain to 1, 2 and 3. shareImage compares against them to pick the
     * target.
     */
    private static int SHARE_TYPE_WEIBO = 1;
    private static int SHARE_TYPE_WECHAT = SHARE_TYPE_WEIBO + 1;
    private static int SHARE_TYPE_MOMENTS = SHARE_TYPE_WECHAT + 1;
    /**
     * Written only by shareToWeibo and read later in shareImage's Weibo branch, so it holds the
     * text from the most recent Weibo click.
     */
    private String shareText = "";
    /**
     * Read only by the WeChat friend flow to build the mini-program path and link. It must be set
     * before that target is clicked.
     */
    private Quote quote;

    public ShareDialog(Context context, ShareHelper2 quoteController) {
        super(context, R.style.SolvilixBase_Dialog_NoTitle);
        this.context = context;
        this.quoteController = quoteController;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_quote_layout_daily_quote_share);
        // Registering the content root means a tap outside the icons also reaches onClick, matches
        // no branch, and just dismisses.
        findViewById(android.R.id.content).setOnClickListener(this);
        findViewById(R.id.img_share_dialog_wechat).setOnClickListener(this);
        findViewById(R.id.img_share_dialog_wechat_moments).setOnClickListener(this);
        findViewById(R.id.img_share_dialog_weibo).setOnClickListener(this);
        findViewById(R.id.img_share_dialog_qzone).setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();
        // The layout is set after super.show(), once the window is created. MATCH_PARENT in both
        // directions makes the dialog, and so the content-root tap area, cover the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_share_dialog_wechat) {
            shareToWechat();
        } else if (v.getId() == R.id.img_share_dialog_wechat_moments) {
            shareToMoments();
        } else if (v.getId() == R.id.img_share_dialog_weibo) {
            shareToWeibo();
        } else if (v.getId() == R.id.img_share_dialog_qzone) {
            shareToQzone();
        }
        // Runs for every click. Any share already started keeps going, since its subscription is
        // not tied to the dialog.
        dismiss();
    }

    /**
     * Without a callback this returns silently. Without WeChat it shows a toast. A missing bitmap
     * is reported through showError; otherwise the bitmap goes to shareMiniProgram.
     */
    private void shareToWechat() {
        if (callback == null) return;
        if (!quoteController.isWeChatAvailable()) {
            ErrorToaster.showToast("请先安装微信后再分享");
            return;
        }
        Bitmap bitmap = callback.getBitmap();
        if (bitmap != null) {
            shareMiniProgram(bitmap);
        } else {
            callback.showError();
        }
    }

    private void shareToMoments() {
        if (callback == null) return;
        if (!quoteController.isWeChatAvailable()) {
            ErrorToaster.showToast("请先安装微信后再分享");
            return;
        }
        FileDownloadService.getInstance(callback.getActivity())
                .downloadFileOfType(callback.getImageUrl(), "image/*")
                .flatMap(new rx.functions.Func1<ResponseBody, Observable<Bitmap>>() {

                    @Override
                    public Observable<Bitmap> call(ResponseBody responseBody) {
                        // Any decode exception is caught and traced with the URL, and the body is
                        // closed either way. The chain then emits null rather than failing, and
                        // onBitmapLoaded reports it.
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactory.decodeStream(responseBody.byteStream());
                        } catch (Exception e) {
                            TraceHelper.traceEvent("dailyPoster", e.getClass().getName() + ",Url:" + callback.getImageUrl());
                        } finally {
                            responseBody.close();
                        }
                        return Observable.just(bitmap);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(callback.getActivity().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Bitmap>() {

                    @Override
                    public void onSuccess(Bitmap result) {
                        onBitmapLoaded(result);
                    }

                    // A null bitmap from a failed decode ends in showError; a decoded one goes to
                    // shareImage with SHARE_TYPE_WECHAT.
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            shareImage(bitmap, SHARE_TYPE_WECHAT);
                        } else {
                            callback.showError();
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Download or delivery failures surface only through the callback's error
                        // hook.
                        callback.showError();

                    }
                });
    }

    /**
     * Needs no WeChat check. The share text is captured into the field now because shareImage
     * reads it later, when the short URLs arrive.
     */
    private void shareToWeibo() {
        if (callback == null) return;
        Bitmap bitmap = callback.getBitmap();
        shareText = callback.getShareText();
        if (bitmap != null) {
            shareImage(bitmap, SHARE_TYPE_WEIBO);
        } else {
            callback.showError();
        }
    }

    private void shareToQzone() {
        if (callback == null) return;
        // Loading is shown before the request; only the success path below hides it.
        callback.showLoading();

        requestShortUrls(callback.getTrackObject())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(callback.getActivity().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<ShortUrls>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the throwable's message as a toast, then lets the callback show
                        // its error state.
                        ErrorToaster.showToast(e.getMessage());
                        callback.showError();
                    }

                    @Override
                    public void onNext(ShortUrls shortUrls) {
                        onShortUrlsReceived(shortUrls);
                    }

                    // Text and title are read from the callback when the short URLs arrive, not at
                    // click time. Only the qzone link from the response is used.
                    public void onShortUrlsReceived(ShortUrls shortUrls) {
                        callback.hideLoading();
                        String shareText = ShareDialog.this.callback.getShareText();
                        String shortUrl = shortUrls.qzone;
                        String shareTitle = ShareDialog.this.callback.getShareTitle();

                        quoteController.shareQzone("示例应用", shareText, shortUrl, shareTitle);
                    }
                });
    }

    /**
     * Returns a new request from ShortUrlClient on each call. Both Qzone and shareImage rely on it
     * for the tracked object's short links.
     */
    private Observable<ShortUrls> requestShortUrls(TrackObject trackObject) {
        return ShortUrlClient.getInstance(getContext()).getShortUrls(trackObject);
    }

    /**
     * Needs a callback and a non-null activity, because the chain binds to the activity lifecycle.
     * Short URLs are fetched for every share type, so a request failure blocks the WeChat image
     * shares as well, even though only Weibo uses a link. An unknown shareType shares nothing but
     * still hides loading.
     */
    private void shareImage(final Bitmap bitmap, final int shareType) {
        if (callback == null || callback.getActivity() == null) return;
        callback.showLoading();

        requestShortUrls(callback.getTrackObject())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(callback.getActivity().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<ShortUrls>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ErrorToaster.showToast(e.getMessage());
                callback.showError();
            }

            @Override
            public void onNext(ShortUrls shortUrls) {
                onShortUrlsReceived(shortUrls);
            }

            public void onShortUrlsReceived(ShortUrls shortUrls) {
                if (shareType == SHARE_TYPE_MOMENTS) {
                    //分享到朋友圈
                    quoteController.shareWechatImage(bitmap, true);
                } else if (shareType == SHARE_TYPE_WECHAT) {
                    //分享到朋友
                    quoteController.shareWechatImage(bitmap, false);
                } else if (shareType == SHARE_TYPE_WEIBO) {
                    //分享到微博
                    quoteController.shareWeiboImage(bitmap, shareText, shortUrls.weibo);
                }
                // Runs after any branch, including when none matched.
                callback.hideLoading();
            }
        });
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    /**
     * Compression runs on the io scheduler because compressToLimit may re-encode and rescale
     * several times. This chain has no lifecycle binding.
     */
    private void shareMiniProgram(Bitmap bitmap) {
        Observable.just(bitmap).flatMap(new rx.functions.Func1<Bitmap, Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(Bitmap bitmap) {
                return Observable.just(compressToLimit(bitmap));
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorToaster.showToast(e.getMessage());
                        callback.showError();
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        onBytesReady(bytes);
                    }

                    // Uri.encode makes the inner path safe as the redirect query value. For
                    // example, "/pages/daily-quote/main?date=D" becomes
                    // "%2Fpages%2Fdaily-quote%2Fmain%3Fdate%3DD". The same assignDate also forms
                    // the web link, and the quote translation is passed along too.
                    public void onBytesReady(byte[] bytes) {
                        String path = Uri.encode("/pages/daily-quote/main?date=" + quote.assignDate);
                        quoteController.shareWechatWebpage(bytes,
                                "YOUR_MINI_PROGRAM_ID",
                                0,
                                "/pages/login/main?redirect=" + path,
                                "https://www.quotes.example/soup/mobile/quote/" + quote.assignDate,
                                quote.translation, null);
                        callback.hideLoading();
                    }
                });
    }

    /**
     * 压缩bitmap直到小于{@link #LIMIT}
     */
    private byte[] compressToLimit(Bitmap src) {
        // Tries the original size first, then shrinks both sides by 0.8 until the JPEG fits. For
        // example, 1000x800 becomes 800x640, then 640x512. Each new attempt scales the previous
        // result, so the quality loss adds up.
        byte[] bytes = compressToSize(src, LIMIT);
        while (bytes == null) {
            src = scaleBitmap(src, 0.8);
            bytes = compressToSize(src, LIMIT);
        }
        return bytes;
    }

    /**
     * 1024*128
     */
    private static final int LIMIT = 1024 * 128;

    /**
     * 以JPEG压缩bitmap,如果压缩之后的大小大于sizeByte则返回null.
     */
    private byte[] compressToSize(Bitmap bitmap, int sizeByte) {
        // Zero or a negative size fails at once, before any encoding.
        if (sizeByte <= 0) throw new IllegalArgumentException("sizeByte must greater than zero");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is fixed at 30, so only shrinking the dimensions can lower the size further.
        int quality = 30;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so the ignored IOException does not
        // change the result.
        try {
            out.close();
        } catch (IOException e) {
        }
        // A result exactly equal to sizeByte is accepted; one byte more gives null.
        return bytes.length > sizeByte ? null : bytes;
    }

    /**
     * @param ratio 0-1. if not greater than 0 or greater than 1, source is returned unchanged.
     * @return bitmap scaled.
     */
    private Bitmap scaleBitmap(@NonNull Bitmap source, double ratio) {
        if (ratio <= 0 || ratio > 1) return source;
        // The int casts truncate, so a width of 999 at 0.8 (799.2) becomes 799. Passing false
        // skips bilinear filtering.
        return Bitmap.createScaledBitmap(source, (int) (source.getWidth() * ratio), (int) (source.getHeight() * ratio), false);
    }

    /**
     * Supplies the share content, the host activity that bounds the async chains, and the loading
     * and error hooks. Every flow calls into it from the main thread.
     */
    public interface ShareCallback {
        String getShareText();

        String getShareTitle();

        String getImageUrl();

        TrackObject getTrackObject();

        Bitmap getBitmap();

        BizActivity getActivity();

        void showLoading();

        void showError();

        void hideLoading();
    }
}
