/*
 * Catches tracking links, asks TrackService for the target URL on an IO thread, and routes the
 * result. WebUrlRouter gets the first try, and URLs it declines load in the attached WebView. Each
 * request goes into one SubscriptionList, which onDestroy unsubscribes, so no result is delivered
 * after teardown. attachWebView must have run before a result comes back, because the fallback
 * loads into that view.
 */
package com.solvilix.biz.web.handler;

import com.solvilix.api.track.TrackService;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;

import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.internal.util.SubscriptionList;

/**
 * 匹配track链接，请求接口获取目标链接，并用 WebUrlRouter 处理；未处理时在 WebView 中打开
 */
public class TrackListener extends WebViewListenerAdapter {

    /**
     * All three patterns are used with find(), so they can match anywhere in the URL, and both
     * http and https are accepted.
     */
    private final Pattern trackPattern =
            Pattern.compile("(http|https)://www.vocab.example/track/");
    private final Pattern h10TrackPattern =
            Pattern.compile("(http|https)://h10.vocab.example/s/track");
    private final Pattern shortTrackPattern =
            Pattern.compile("(http|https)://s.vocab.example");

    private SubscriptionList subscriptions;
    private IWebView webView;
    private BizActivity activity;

    protected TrackListener(WebHost context) {
        super(context);

        activity = (BizActivity) context.getActivity();

        subscriptions = new SubscriptionList();
    }

    @Override
    public void attachWebView(IWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        boolean handled = false;

        // Any of the three patterns leads to the same call, so their order only decides which test
        // runs first, not the result.
        if (trackPattern.matcher(url).find()) {
            trackUrl(url);
            handled = true;
        } else if (h10TrackPattern.matcher(url).find()) {
            trackUrl(url);
            handled = true;
        } else if (shortTrackPattern.matcher(url).find()) {
            trackUrl(url);
            handled = true;
        }
        // True for tracked links keeps the WebView from loading the tracking URL itself; the
        // resolved URL is loaded later, if at all.
        return handled;
    }

    private void trackUrl(String url) {
        activity.showLoading();
        // Adding to the list ties this request to onDestroy's unsubscribe.
        subscriptions.add(TrackService.getInstance(activity).trackUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<String>() {
                    @Override
                    public void onSuccess(String data) {
                        handleResult(data);
                    }

                    public void handleResult(String url) {
                        activity.dismissLoading();
                        // The third argument is passed as true; when the router returns false, the
                        // target URL is loaded in the current WebView instead.
                        if (!WebUrlRouter.handleUrl(activity, url, true)) {
                            webView.loadUrl(url);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The activity's handler gets the first chance at the error; only an
                        // unhandled one falls back to a toast with its message.
                        if (!activity.handleRespException(error)) {
                            activity.showToast(error.getMessage());
                        }
                    }
        }));
    }

    @Override
    public void onDestroy() {
        // Unsubscribing the whole list cancels every pending track request at once.
        subscriptions.unsubscribe();
    }
}
