/*
 * Hosts a web page in an X5WebView and takes over every link the page opens. The page URL gets a
 * night variant when night mode is on. Each link goes through UrlInterceptor, which may first log
 * an extension-package click via appletLauncher. A track link is then sent to the track service,
 * and the redirect URL it returns is routed in the app; any other link goes straight to
 * WebUrlRouter. The web view is created in onCreate and destroyed in onDestroy.
 */
package com.solvilix.words.home.user;

import android.os.Bundle;
import android.view.View;

import com.solvilix.api.track.TrackService;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.utils.NightModeUtils;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.web.core.EmptyWebViewListener;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.core.impl.X5WebView;
import com.solvilix.words.R;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.common.WordsActivity;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.regex.Pattern;

import rx.schedulers.Schedulers;

/**
 * 市场类页面的承载 Activity
 */
public class WordsMarketActivity extends WordsActivity {

    private AnalyticsTracker appletLauncher;
    private IWebView webView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        appletLauncher = new AnalyticsTracker(this);
        webView = new X5WebView(findViewById(R.id.web_view));
        // The listener receives the links the loaded page opens; see UrlInterceptor for how each
        // one is handled.
        webView.setListener(new UrlInterceptor());
        // 禁用长按
        webView.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the web view's default long-press
                // handling does not run.
                return true;
            }
        });
        String url;
        if (NightModeUtils.isNightMode()) {
            url = "https://www.vocabapp.example/web/mobile/promotions/suggestion?scene=night";
        } else {
            url = "https://www.vocabapp.example/web/mobile/promotions/suggestion";
        }
        webView.loadUrl(url);
    }

    @Override public void onDestroy() {
        // webView is still null if onCreate never reached its assignment, so the check keeps
        // teardown from throwing.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The track request runs on the io scheduler and its result is handled on the main thread.
     * bindUntilEvent drops the result if the activity is destroyed first. On success, the returned
     * redirect URL is routed like any other link. On failure, the common handler gets the first
     * chance, and a toast shows the message only when it returns false.
     */
    private void reportTrack(String url) {
        showProgressDialog();
        TrackService.getInstance(this)
            .trackUrl(url)
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new SBRespHandler<String>() {
                @Override public void onSuccess(String redirectUrl) {
                    WordsMarketActivity.this.dismissProgressDialog();
                    WebUrlRouter.handleUrl(WordsMarketActivity.this, redirectUrl);
                }

                @Override public void onFailure(RespException error) {
                    if (!WordsMarketActivity.this.handleCommonException(error)) {
                        WordsMarketActivity.this.showToast(error.getMessage());
                    }
                }
            });
    }

    /**
     * Compares the whole URL exactly, so a query string or a trailing slash skips logging. This
     * only records the click and never blocks navigation; the caller still routes the URL
     * afterwards.
     */
    private void handleAppletUrl(String url) {
        // 柯林斯
        if ("https://www.vocabapp.example/bdc/mobile/market/applet/collins".equals(url)) {
            appletLauncher.onClickExtensionPackageItem("COLLINS");
        }
        // 词根
        else if ("https://www.vocabapp.example/bdc/mobile/market/applet/roots".equals(url)) {
            appletLauncher.onClickExtensionPackageItem("WORDROOT");
        }
        // 词缀
        else if ("https://www.vocabapp.example/bdc/mobile/market/applet/affixes".equals(url)) {
            appletLauncher.onClickExtensionPackageItem("ASSOCIATE");
        }
    }

    private class UrlInterceptor extends EmptyWebViewListener {

        /**
         * find() matches anywhere in the URL, and the unescaped dots in the pattern match any
         * character.
         */
        private final Pattern trackPattern = Pattern.compile("(http|https)://www.vocabapp.example/track/");

        @Override public boolean shouldOverrideUrlLoading(String url) {
            handleAppletUrl(url);
            if (trackPattern.matcher(url).find()) {
                reportTrack(url);
            } else {
                WebUrlRouter.handleUrl(WordsMarketActivity.this, url);
            }
            // Returning true means the web view never loads a clicked link itself; the app handles
            // every one.
            return true;
        }
    }
}
