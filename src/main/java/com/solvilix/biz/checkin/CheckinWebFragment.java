/*
 * Shows the check-in web page and reacts to the custom solvilix.native.app links the page
 * navigates to: one starts a share, one signals that rendering has finished and may raise a
 * reminder or rating dialog, and one leaves for another screen. On creation it fetches the remind
 * binding status and loads the page URL, which comes from a local cache or, when the cache is
 * empty, from the network. Sharing captures the rendered page into a bitmap on the main thread,
 * saves and compresses it on an IO thread, then opens the share screen. The sharing flag and the
 * page's toggleSharing script mark the start and end of each share, and dialog flags are stored
 * per user in shared preferences.
 */
package com.solvilix.biz.checkin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.ask.answer.sdk.AskAnswerService;
import com.solvilix.biz.checkin.share2.CheckinWebConfig;
import com.solvilix.biz.checkin.http.CheckinClient;
import com.solvilix.biz.checkin.http.gimp.GimpCheckinClient;
import com.solvilix.biz.checkin.sdk.WechatRemindStatus;
import com.solvilix.biz.checkin.sdk.gimp.CheckinWebUrl;
import com.solvilix.biz.checkin.share.CheckinShareActivity;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.SnapshotDirs;
import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.core.EmptyWebViewListener;
import com.solvilix.biz.web.core.impl.X5WebView;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.biz.web.util.WebHelper;
import com.solvilix.util.FileUtils;
import com.solvilix.util.SpUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.FragmentEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Shows the check-in web page in an X5WebView, handles the page's solvilix.native.app links, and
 * turns a capture of the page into a share image.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CheckinWebFragment extends BizBase {

    private X5WebView webView;
    private String checkinUrl;
    /**
     * True from the start of a share until its pipeline completes or fails; while it is set,
     * toggleShare refuses to start another share.
     */
    private boolean sharing = false;

    /* 是否绑定了微信打卡提醒 */
    private final String bindWechatRemindKey = "bind_wechat_remind";

    /* 是否显示过微信打卡提醒的弹窗 */
    private final String showWechatRemindTipsKey = "show_wechat_remind_tips";

    /* 是否显示过应用市场评价的弹窗 */
    private final String showAppMarketTipsKey = "show_app_market_tips";

    public static CheckinWebFragment newInstance() {
        return new CheckinWebFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.biz_checkin_fragment_checked, container, false);
        // Link navigations from the page go to CheckinWebClient, and cookies are synced here,
        // before loadCheckinUrl loads anything in onActivityCreated.
        webView = new X5WebView(ret.findViewById(R.id.web_view));
        webView.setListener(new CheckinWebClient());
        WebHelper.syncCookies(getActivity(), webView);

        /* init snapshot directory */
        SnapshotDirs.initSnapshotDir(getActivity());
        // checkinUrl receives the snapshot directory path, and shareScreenshot deletes that
        // directory's contents before every capture.
        checkinUrl = SnapshotDirs.getSnapshotDir();
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, because the loaded URL goes into the webView created there.
        fetchWechatRemindStatus();
        loadCheckinUrl();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The web view is destroyed before the base class tears down, and only if onCreateView
            // has created it.
            webView.destroy();
        }
        super.onDestroy();
    }

    protected void runJavascript(String script) {
        // Scripts run by loading a javascript: URL, so they act on whatever page is current and
        // return nothing to the caller.
        webView.loadUrl("javascript:" + script);
    }

    private class CheckinWebClient extends EmptyWebViewListener {
        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            // Returning true keeps the web view from loading the URL; a blank URL is blocked and a
            // toast is shown.
            boolean ret = true;
            if (StringUtils.isBlank(url)) {
                ret = true;
                showToast("无效链接！");
            } else {
                Uri uri = Uri.parse(url);
                String host = uri.getAuthority();

                // The three native commands are matched by prefix, so anything appended after the
                // path, such as a query string, does not change the match.
                if (StringUtils.startsWith(url, "solvilix.native.app://checkin/share/container/show")) {
                    toggleShare();
                    ret = true;
                } else if (StringUtils.startsWith(url, "solvilix.native.app://webview/render-finished")) {
                    showTipsIfNeeded();
                    ret = true;
                } else if (StringUtils.startsWith(url, "solvilix.native.app://webview/quit")) {
                    // Quitting opens the entrance screen of the AskAnswerService looked up in
                    // ServiceRegistry, then finishes the host activity.
                    AskAnswerService service = ServiceRegistry.getInstance()
                            .get(AskAnswerService.class);
                    Intent intent = service.createEntranceIntent(getActivity());
                    startActivity(intent);
                    getActivity().finish();
                    ret = true;
                } else {
                    // Any other link is blocked when it has no authority and loads normally when
                    // it has one; for example, an https link with a host loads in the web view,
                    // while a scheme-only link is swallowed.
                    ret = StringUtils.isBlank(host);
                }
            }
            return ret;
        }
    }

    private void toggleShare() {
        // A share request that arrives while another is running only gets a toast.
        if (sharing) {
            showToast("正在分享中，请稍后");
        } else {
            showLoading();
            sharing = true;
            // Formats to toggleSharing(true), telling the page that a share has begun; the 200 ms
            // delay before capturing gives the page time to redraw first.
            runJavascript(String.format(Locale.US, "toggleSharing(%s)", true));
            webView.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareScreenshot();
                }
            }, 200L);
        }
    }

    /**
     * 对打卡网页进行截屏
     */
    private Bitmap captureWebView(X5WebView webView) {
        int width = webView.getView().getMeasuredWidth();
        int contentWidth = webView.getContentWidth();
        int contentHeight = webView.getContentHeight();

        // A zero size, as before layout or before the content has loaded, returns null instead of
        // creating an empty bitmap.
        if (width <= 0 || contentWidth <= 0 || contentHeight <= 0) {
            return null;
        }

        /* 目标Bitmap的高度 */
        float scale = (float) width / contentWidth;
        // The content is scaled to the view's width: for a 1080-pixel view showing content 360
        // wide and 2000 high, the scale is 3.0 and the bitmap is 1080 by 6000.
        int height = (int) (contentHeight * scale);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            // Scaling the canvas by the same factor makes the content drawn by drawSnapshot fill
            // the bitmap.
            canvas.scale(scale, scale);
            webView.drawSnapshot(canvas, false, false);
        }
        return bitmap;
    }

    /**
     * 使用Activity自带的View进行截屏
     */
    private Bitmap captureActivityView() {
        // Falls back to the decor view when the content view is not found; unlike captureWebView,
        // this capture is limited to the view's current on-screen size.
        View activityView = getActivity().findViewById(android.R.id.content);
        if (activityView == null) {
            activityView = getActivity().getWindow().getDecorView();
        }
        Bitmap bitmap = Bitmap.createBitmap(activityView.getWidth(), activityView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        activityView.draw(canvas);
        return bitmap;
    }

    public void shareScreenshot() {
        // The source runs on the main thread because of the first subscribeOn; RxJava applies the
        // subscribeOn nearest the source, so the later io one does not move the capture.
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> s) {
                captureBitmap(s);
            }

            public void captureBitmap(final Subscriber<? super Bitmap> s) {
                log("start snapshot");

                // Old snapshots are deleted first; if deletion fails, an error toast is shown and
                // the capture still goes ahead.
                try {
                    // 删除之前的截图
                    FileUtils.deleteDirectoryContents(checkinUrl);
                } catch (Exception ex) {
                    es.dmoral.toasty.Toasty.error(getContext(), ex.getMessage()).show();
                }

                Bitmap bitmap;
                try {
                    // If the web view snapshot throws, the failure is traced and reported, and a
                    // capture of the activity's view is used instead.
                    bitmap = captureWebView(webView);
                } catch (Exception ex) {
                    TraceHelper.traceEvent("Webview", "x5 extension snapshot failed");
                    CrashReport.postCatchedException(ex);
                    bitmap = captureActivityView();
                }
                log("end snapshot");
                // One bitmap is emitted, followed by completion, so the observer's onNext runs
                // before finishSharing.
                s.onNext(bitmap);
                s.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Func1<Bitmap, String>() {
                    @Override
                    public String call(Bitmap bitmap) {
                        return saveAndCompress(bitmap);
                    }

                    public String saveAndCompress(Bitmap bitmap) {
                        log("start save bitmap");
                        String fileName = saveBitmap(bitmap);
                        // A blank name means saveBitmap failed; it is passed on unchanged so that
                        // showShareResult shows the failure toast.
                        if (StringUtils.isBlank(fileName)) {
                            return fileName;
                        }
                        log("start compress");
                        try {
                            // Luban compresses the saved PNG, leaving files under its ignoreBy
                            // threshold of 100 untouched, and its output path replaces the
                            // original; on IOException the uncompressed path is kept.
                            fileName = top.zibin.luban.Luban.with(AppContextHolder.get())
                                    .load(fileName).ignoreBy(100).get(fileName).getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                            log("done");
                        }
                        return fileName;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(((BizActivity) getActivity()).<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks end in finishSharing, so the flag, the loading
                        // indicator and the page state are reset whether the share succeeds or
                        // fails.
                        finishSharing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        es.dmoral.toasty.Toasty.error(getContext(), "分享失败. " + e.getMessage()).show();
                        finishSharing();
                    }

                    @Override
                    public void onNext(String filename) {
                        showShareResult(filename);
                    }

                    public void showShareResult(String fileName) {
                        if (StringUtils.isBlank(fileName)) {
                            es.dmoral.toasty.Toasty.error(getContext(), "分享图片生成失败").show();
                        } else {
                            final Intent intent = CheckinShareActivity.newIntent(getContext(), fileName);
                            startActivity(intent);
                        }
                    }

                    private void finishSharing() {
                        // Clearing the flag lets toggleShare start a new share, and
                        // toggleSharing(false) tells the page that the share is over.
                        sharing = false;
                        dismissLoading();
                        String javascript = String.format(
                                Locale.US, "toggleSharing(%s)", false);
                        runJavascript(javascript);
                    }
                });
    }

    private String saveBitmap(Bitmap bitmap) {
        // Each snapshot is named after the current time in milliseconds and placed in the snapshot
        // directory.
        String name = "" + System.currentTimeMillis();
        File file = new File(SnapshotDirs.getSnapshotDir(), name);
        // Write failures are printed and null is returned instead of the path.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file.getAbsolutePath();
    }

    private void fetchWechatRemindStatus() {
        CheckinClient.obtain(getContext())
                .getWechatRemindStatus()
                .subscribeOn(Schedulers.io())
                .compose(this.<WechatRemindStatus>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<WechatRemindStatus>() {

                    @Override
                    public void onSuccess(WechatRemindStatus status) {
                        applyRemindStatus(status);
                    }

                    public void applyRemindStatus(WechatRemindStatus status) {
                        // A status that is not mocked is stored as a bound reminder for the
                        // current user, and that later stops the reminder dialog from showing.
                        setWechatRemindBound(!status.isMocked);
                    }
                });
    }
    private void loadCheckinUrl() {
        // concat subscribes to the network source only after the cached source ends without a
        // non-null value, so a cached URL skips the request entirely; first then takes the first
        // non-null URL.
        Observable.concat(
                Observable.create(new Observable.OnSubscribe<CheckinWebUrl>() {

                    @Override
                    public void call(Subscriber<? super CheckinWebUrl> subscriber) {
                        emitCachedUrl(subscriber);
                    }

                    public void emitCachedUrl(Subscriber<? super CheckinWebUrl> subscriber) {
                        String url = CheckinWebConfig.getWebUrl(getActivity());
                        if (!StringUtils.isEmpty(url)) {
                            CheckinWebUrl urlWrapper = new CheckinWebUrl();
                            urlWrapper.url = url;
                            subscriber.onNext(urlWrapper);
                            subscriber.onCompleted();
                        } else {
                            // An empty cache is signalled as an error, which onErrorReturn below
                            // turns into a null item so that concat moves on to the network.
                            subscriber.onError(new RuntimeException(
                                    "Can not find default checkin url in cache."));
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, CheckinWebUrl>() {

                    @Override
                    public CheckinWebUrl call(Throwable throwable) {
                        return fallbackOnError(throwable);
                    }

                    public CheckinWebUrl fallbackOnError(Throwable e) {
                        return null;
                    }
                }),

                GimpCheckinClient.obtain(getActivity())
                        .getCheckinWebUrl()
                        .doOnNext(new Action1<CheckinWebUrl>() {
                            @Override
                            public void call(CheckinWebUrl webUrl) {
                                cacheWebUrl(webUrl);
                            }

                            public void cacheWebUrl(CheckinWebUrl webUrl) {
                                // Each URL fetched from the network is stored, so later loads take
                                // it from the cache.
                                CheckinWebConfig.setWebUrl(getActivity(), webUrl.url);
                            }
                        }))
                .first(new Func1<CheckinWebUrl, Boolean>() {

                    @Override
                    public Boolean call(CheckinWebUrl checkinWebUrl) {
                        return hasUrl(checkinWebUrl);
                    }

                    public Boolean hasUrl(CheckinWebUrl webUrl) {
                        // Null marks the empty-cache case and is skipped.
                        return webUrl != null;
                    }
                })
                .compose(this.<CheckinWebUrl>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SBRespHandler<CheckinWebUrl>() {

                    @Override
                    public void onSuccess(CheckinWebUrl webUrl) {
                        showUrl(webUrl);
                    }

                    public void showUrl(CheckinWebUrl webUrl) {
                        // Runs on the main thread through observeOn, as loading the web view
                        // requires.
                        webView.loadUrl(webUrl.url);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        ErrorToaster.showErrorToast(error);
                    }
                });
    }

    /**
     * Called on the render-finished signal; each call shows at most one dialog, and the reminder
     * dialog takes priority over the rating dialog.
     */
    private void showTipsIfNeeded() {
        /* 如果没有绑定过公众号, 而且没有提示过, 就弹出公众号相关的弹窗 */
        if (!isWechatRemindBound() && !isWechatRemindTipShown()) {
            showRemindDialog();
            return;
        }

        /* 如果没有提示过评论, 就弹出评论的弹窗 */
        if (!isMarketTipShown()) {
            showMarketDialog();
        }
    }

    /**
     * 微信打卡提醒的弹窗
     */
    private void showRemindDialog() {
        if (!isActivityAlive()) {
            return;
        }

        // The flag is written before the dialog is shown, so dismissing or cancelling it still
        // counts as shown for this user.
        setWechatRemindTipShown(true);

        new AlertDialog.Builder(getActivity())
                .setMessage("怕忘记打卡? 让小青每天提醒你! 设置打卡提醒, 获得500贝壳奖励")
                .setPositiveButton("了解更多", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 显示教程页面
                        dialog.dismiss();
                        final Intent intent = new WebPageIntentBuilder(getActivity())
                                .setUrl("https://www.checkin-demo.example/web/wechat/reminder-help/")
                                .setHandler(DefaultWebViewListener.class)
                                .build();
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * 应用市场评价的弹窗
     */
    private void showMarketDialog() {
        if (!isActivityAlive()) {
            return;
        }

        // As with the reminder dialog, the flag is set up front, so the rating prompt appears once
        // per user whatever the answer.
        setMarketTipShown(true);

        new AlertDialog.Builder(getActivity())
                .setMessage("\n 觉得不错的话，给个好评吧 ^_^ \n")
                .setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Opens the app's own store page through the market: scheme;
                            // startActivity throws when no app handles that scheme, and the catch
                            // turns this into a toast.
                            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                            Intent e = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(e);
                        } catch (Exception e) {
                            showToast("抱歉！本地没有安装应用商店，无法评价");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /* 以下方法是与本地存储相关的 getter / setter 方法 **********************************/

    private boolean isWechatRemindTipShown() {
        /* 对每个用户都只显示一遍 */
        String theKey = showWechatRemindTipsKey + UserStore.getUserId(getActivity());
        // Each key is the base key with the user id appended, so every account keeps its own flag;
        // a flag that was never set reads as false.
        return SpUtils.getBoolean(getContext(), theKey, false);
    }

    private void setWechatRemindTipShown(boolean shown) {
        String theKey = showWechatRemindTipsKey + UserStore.getUserId(getActivity());
        SpUtils.putBoolean(getContext(), theKey, shown);
    }

    public boolean isWechatRemindBound() {
        String theBindKey = bindWechatRemindKey + UserStore.getUserId(getActivity());
        // The bound flag is written from fetchWechatRemindStatus and read by showTipsIfNeeded.
        return SpUtils.getBoolean(getContext(), theBindKey, false);
    }

    public void setWechatRemindBound(boolean bound) {
        String theBindKey = bindWechatRemindKey + UserStore.getUserId(getActivity());
        SpUtils.putBoolean(getContext(), theBindKey, bound);
    }

    private void setMarketTipShown(boolean shown) {
        String theKey = showAppMarketTipsKey + UserStore.getUserId(getActivity());
        SpUtils.putBoolean(getActivity(), theKey, shown);
    }

    /**
     * 是否打开过市场评论对话框.
     */
    private boolean isMarketTipShown() {
        String theKey = showAppMarketTipsKey + UserStore.getUserId(getActivity());
        return SpUtils.getBoolean(getActivity(), theKey, false);
    }


    private void log(String msg) {
        // Logs the progress of the share pipeline at info level under the checkin tag.
        Log.i("checkin", msg);
    }
}
