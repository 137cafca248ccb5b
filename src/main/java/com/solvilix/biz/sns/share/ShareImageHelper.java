/*
 * Produces a shareable image file and bitmap for a web page share, either by downloading the
 * configured image URL or by capturing the page through PageSnapshotter. share() stores the
 * callback and routes on the page image type. Downloads are decoded, then written as PNG to the
 * snapshot directory; captures are saved by the snapshotter and then decoded. Work runs on the io
 * scheduler and results return on the main thread, with each pipeline bound to the activity's
 * destroy event.
 */
package com.solvilix.biz.sns.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.api.client.FileDownloadService;
import com.solvilix.biz.common.model.WebShareInfo;
import com.solvilix.biz.common.utils.SnapshotDirs;
import com.solvilix.biz.misc.image.PageSnapshotter;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 根据不同类型的分享配置，分享网页截图/单图
 * 需要配合调用者的分享逻辑使用
 */
public class ShareImageHelper {

    private BizActivity activity;
    private PageSnapshotter snapshotter;

    /**
     * Set by each share call and read by every notify method; a later call replaces it, so results
     * still pending from an earlier request reach the newer callback.
     */
    private ShareImageCallback callback;

    /**
     * Prepares the snapshot directory before pointing the snapshotter at it, then routes the
     * snapshotter's events here: a finished render triggers capture, and start, saved and error
     * become notify calls.
     */
    public ShareImageHelper(BizActivity activity) {
        this.activity = activity;
        snapshotter = new PageSnapshotter();
        SnapshotDirs.initSnapshotDir(activity);
        snapshotter.snapshot(activity, SnapshotDirs.getSnapshotDir());
        snapshotter.setListener(new PageSnapshotter.SnapshotListener() {

            @Override
            public void onRenderFinished(String s) {
                snapshotter.capture();
            }

            @Override
            public void onSnapshotStart() {
                notifyStarted();
            }

            @Override
            public void onSnapshotSaved(File file) {
                // The saved file is decoded off the main thread before the callback receives it.
                loadBitmapFromFile(file);
            }

            @Override
            public void onSnapshotError() {
                notifyFailed(new Exception("snapshot fail"));
            }
        });
    }

    /**
     * A null or empty type, or any type besides "img" and "capture", does nothing and calls no
     * callback method.
     */
    public void share(WebShareInfo shareInfo, ShareImageCallback callback) {
        this.callback = callback;

        if (isImageType(shareInfo)) {
            shareImageUrl(shareInfo);
        } else if (isCaptureType(shareInfo)) {
            captureAndShare(shareInfo);
        }
    }

    private boolean isImageType(WebShareInfo info) {
        return !TextUtils.isEmpty(info.getPageImgType()) && "img".equals(info.getPageImgType());
    }

    private boolean isCaptureType(WebShareInfo info) {
        return !TextUtils.isEmpty(info.getPageImgType()) && "capture".equals(info.getPageImgType());
    }

    /**
     * Calls onStart at once, downloads the URL with an image MIME type, decodes the body on the io
     * thread and closes it whether or not decoding succeeds.
     */
    private void shareImageUrl(WebShareInfo shareInfo) {
        notifyStarted();
        FileDownloadService
                .getInstance(activity)
                .downloadFileOfType(shareInfo.getPageImg(), "image/*")
                .flatMap(new Func1<ResponseBody, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(ResponseBody response) {
                        // If the body cannot be decoded, onSuccess receives null and an error
                        // callback follows.
                        try {
                            return Observable.just(BitmapFactory.decodeStream(response.byteStream()));
                        } finally {
                            response.close();
                        }
                    }
                })
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        activity.dismissLoading();
                        // A decoded bitmap must still be written to a file before onImageReady,
                        // since the callback needs both.
                        if (bitmap != null) {
                            saveBitmap(bitmap);
                        } else {
                            notifyFailed(new Exception("decode image fail"));
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The activity gets first chance at the response error; only an unhandled
                        // one shows a toast, and the callback is told either way.
                        if (!activity.handleRespException(error)) {
                            activity.showToast(error.getMessage());
                        }
                        notifyFailed(error);
                    }
                });
    }

    private void captureAndShare(WebShareInfo shareInfo) {
        // For capture shares, the page image field is passed to the snapshotter as the script to
        // run; results return through the listener.
        snapshotter.executeScript(shareInfo.getPageImg());
    }

    private void loadBitmapFromFile(final File file) {
        Observable.just(file)
                .flatMap(new Func1<File, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(File file) {
                        // decodeFile returns null for a missing or non-image file, which onNext
                        // reports as a failure.
                        return Observable.just(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    }
                })
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        notifyFailed(throwable);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap == null) {
                            notifyFailed(new Exception("decode snapshot fail"));
                            return;
                        }
                        notifyImageReady(file, bitmap);
                    }
                });
    }

    private void saveBitmap(final Bitmap bitmap) {
        Observable.just(bitmap)
                .flatMap(new Func1<Bitmap, Observable<File>>() {
                    @Override
                    public Observable<File> call(Bitmap bitmap) {
                        File file = null;
                        FileOutputStream fout = null;
                        try {
                            // Named by the current millisecond count with no extension; the parent
                            // directory is created if missing.
                            file = new File(SnapshotDirs.getSnapshotDir(), String.valueOf(System.currentTimeMillis()));
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            fout = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // A failure to open becomes a null file, which onNext reports as a
                            // save failure rather than an Rx error.
                            return Observable.just((File) null);
                        }
                        // PNG is lossless, so the quality argument has no effect.
                        boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed close counts as a failed save even when compress succeeded.
                            saved = false;
                        }
                        return Observable.just(saved ? file : (File) null);
                    }
                })
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        notifyFailed(throwable);
                    }

                    @Override
                    public void onNext(File file) {
                        if (file == null) {
                            notifyFailed(new Exception("save bitmap fail"));
                        } else {
                            // The bitmap handed on is the one saved, not one decoded again from
                            // the file.
                            notifyImageReady(file, bitmap);
                        }
                    }
                });
    }

    /**
     * Each notify method checks the callback, so snapshotter events that arrive before any share
     * call are dropped.
     */
    private void notifyStarted() {
        if (callback != null) {
            callback.onStart();
        }
    }

    private void notifyImageReady(File file, Bitmap bitmap) {
        if (callback != null) {
            callback.onImageReady(file, bitmap);
        }
    }

    private void notifyFailed(Throwable t) {
        if (callback != null) {
            callback.onError(t);
        }
    }

}
