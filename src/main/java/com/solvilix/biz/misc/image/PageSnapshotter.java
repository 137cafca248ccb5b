/*
 * Renders a web page in a hidden web view and saves a picture of it as a compressed image file.
 * snapshot must run first: it inflates the web view, sets its user agent and script support,
 * places it behind the activity's content and syncs cookies. The page signals that rendering is
 * done by navigating to a fixed app URL, which is caught and passed to onRenderFinished.
 * executeScript and capture then drive the rest: capture measures the page, draws it to a bitmap,
 * writes a PNG, runs the compressor and reports the resulting file or an error to the listener.
 */
package com.solvilix.biz.misc.image;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvilix.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.SnapshotDirs;
import com.solvilix.biz.web.core.EmptyWebViewListener;
import com.solvilix.biz.web.core.impl.X5WebView;
import com.solvilix.biz.web.util.WebHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PageSnapshotter {

    private X5WebView webCore;
    private String url;

    private SnapshotListener listener;

    private BizActivity activity;
    /**
     * When true the snapshot width is the page's content width; otherwise it is the web view's
     * measured width.
     */
    private boolean fullPage = false;

    public void snapshot(BizActivity activity, String url) {
        snapshot(activity, url, false);
    }

    public void snapshot(BizActivity activity, String url, boolean fullPage) {
        this.url = url;
        this.activity = activity;
        this.fullPage = fullPage;

        FrameLayout container = (FrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.biz_layout_snapshot_webview, null);
        webCore = new X5WebView(container.getChildAt(0));
        // buildUserAgent reads both activity and webCore, so it must run after both are assigned
        // above.
        webCore.getSettings().setUserAgent(buildUserAgent());
        webCore.getSettings().setJavaScriptEnabled(true);
        webCore.getView().setDrawingCacheEnabled(true);

        webCore.setListener(new EmptyWebViewListener() {
            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // Returning true for this marker URL stops the web view from navigating to it; any
                // other URL loads normally.
                if ("solvilix.native.app://webview/render-finished".equals(url)) {
                    if (listener != null) {
                        listener.onRenderFinished(url);
                    }
                    return true;
                }
                return false;
            }
        });


        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Index 0 puts the container below every existing child of the decor view. The page is
        // still laid out and measured, which capture relies on, while the activity's content draws
        // over it.
        decorView.addView(container, 0);

        WebHelper.syncCookies(activity, webCore);
    }

    /**
     * Tells the listener a snapshot is starting, then hands the string to loadUrl; with no
     * listener set, only the load happens.
     */
    public void executeScript(String js) {
        if (listener != null) {
            listener.onSnapshotStart();
        }
        webCore.loadUrl(js);
    }

    public void capture() {
        // The subscribeOn nearest the source decides where create runs. Measuring and the map step
        // therefore run on the main thread, saving and compressing run on the io scheduler, and
        // results return on the main thread.
        Observable
                .create(new Observable.OnSubscribe<SnapshotSize>() {
                    @Override
                    public void call(Subscriber<? super SnapshotSize> subscriber) {
                        Log.d("snapshot", "start snapshot");
                        com.solvilix.util.FileUtils.deleteDirectoryContents(url);

                        float scale = webCore.getScale();
                        Log.d("snapshot", "scale = " + scale);
                        // Height is scaled but width is not: scale 2.0 with a content height of
                        // 1500 gives h = 3000.
                        int h = (int) (scale * webCore.getContentHeight());
                        int w;
                        if (fullPage) {
                            w = webCore.getContentWidth();
                        } else {
                            w = webCore.getView().getMeasuredWidth();
                        }
                        Log.d("snapshot", "height:" + h);
                        Log.d("snapshot", "width:" + w);
                        SnapshotSize size = new SnapshotSize(w, h);
                        subscriber.onNext(size);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<SnapshotSize, Bitmap>() {
                    @Override
                    public Bitmap call(SnapshotSize size) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = drawWholePage(size);
                        } catch (Exception e) {
                            CrashReport.postCatchedException(new Exception("snapshot failed.", e));
                            // Any failure of the full-page drawing is reported and replaced by a
                            // picture of only the visible view, so the chain still goes on to save
                            // a file.
                            bitmap = drawViewFallback();
                        }
                        return bitmap;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Bitmap, Observable<File>>() {
                    @Override
                    public Observable<File> call(Bitmap bitmap) {
                        String snapshotPath = saveBitmap(bitmap);
                        File snapshotFile = new File(snapshotPath);

                        // The saved PNG is handed to the compressor, whose returned Observable
                        // supplies the file passed to onNext.
                        return Compressor.getInstance(activity)
                                .setMode(Compressor.THIRD_GEAR)
                                .setTargetDir(snapshotFile)
                                .compress();
                    }
                })
                .subscribeOn(Schedulers.io())
                // 完成，转为UI线程，发送
                .observeOn(AndroidSchedulers.mainThread())
                // destroy auto unregister
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<File>() {
                    @Override
                    public void onNext(File file) {
                        notifySaved(file);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("snapshot", "error :" + e.getMessage());
                        CrashReport.postCatchedException(new Exception("snapshot failed.", e));
                        if (listener != null) {
                            listener.onSnapshotError();
                        }
                    }

                    private void notifySaved(File file) {
                        // A null file is dropped silently, so the listener hears neither
                        // onSnapshotSaved nor onSnapshotError for it.
                        if (file != null && listener != null) {
                            listener.onSnapshotSaved(file);
                        }
                    }
                });
    }

    private Bitmap drawWholePage(SnapshotSize size) {
        Log.d("snapshot", "do snapshotWholePage");


        webCore.getView().buildDrawingCache();
        Matrix matrix = new Matrix();
        float scale = webCore.getScale();
        matrix.setScale(scale, scale);
        Bitmap captureBitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas captureCanvas = new Canvas(captureBitmap);
        // The page is first drawn unscaled into a bitmap of the target size.
        webCore.drawSnapshot(captureCanvas, false, false);
        // 缩放
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Redrawing through the scale matrix enlarges the capture into a second bitmap of the same
        // size. At scale 2.0 a point at (100, 50) lands at (200, 100), and anything pushed past
        // width or height is cut off.
        canvas.drawBitmap(captureBitmap, matrix, new Paint());
        return bitmap;
    }

    private Bitmap drawViewFallback() {
        Log.d("snapshot", "do snapshotBackup");

        View v = webCore.getView();
        // Uses the view's current laid-out size, so only what the view shows is captured; a zero
        // width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private String saveBitmap(Bitmap bitmap) {
        // The file name is the current time in milliseconds; an older file with the same name is
        // deleted first.
        String fileName = "" + System.currentTimeMillis();

        File file = new File(SnapshotDirs.getSnapshotDir(), fileName);
        if (file.exists()) {
            file.delete();
        }

        // Write failures are thrown, so they reach onError instead of the compressor.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("bitmap compress failed");
            }
            out.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        return file.getAbsolutePath();
    }

    private String buildUserAgent() {
        String rawUserAgent = webCore.getSettings().getUserAgent();
        String userAgent = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Builds "SolvilixPackageName/<package> SolvilixAppVersion/<versionCode> <original
            // agent>". For example, versionCode 120 gives "SolvilixAppVersion/120". If the package
            // lookup fails, the original agent is used unchanged.
            userAgent = StringUtils.replace("SolvilixPackageName/{packageName} SolvilixAppVersion/{version} {rawUserAgent}", "{packageName}", info.packageName);
            try {
                userAgent = StringUtils.replace(userAgent, "{version}", info.versionCode + "");
                // A null raw agent leaves the {rawUserAgent} placeholder in the result, since
                // StringUtils.replace makes no change when the replacement is null.
                userAgent = StringUtils.replace(userAgent, "{rawUserAgent}", rawUserAgent);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            userAgent = rawUserAgent;
        }
        return userAgent;
    }

    public void setListener(SnapshotListener listener) {
        this.listener = listener;
    }

    /**
     * onSnapshotStart comes from executeScript, onRenderFinished from the page's marker URL, and
     * onSnapshotSaved or onSnapshotError from the end of capture.
     */
    public interface SnapshotListener {
        void onSnapshotStart();

        void onSnapshotSaved(File file);

        void onRenderFinished(String url);

        void onSnapshotError();
    }

    /**
     * Carries the measured pixel size from the measuring step to drawWholePage.
     */
    private class SnapshotSize {
        public int width;
        public int height;

        public SnapshotSize(int w, int h) {
            width = w;
            height = h;
        }
    }

}
