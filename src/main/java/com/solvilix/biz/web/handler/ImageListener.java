/*
 * Uploads natively picked images and returns the result to the page. shouldOverrideUrl lets
 * ImageUploadHandler claim upload URLs. An ImageMessage on the event bus uploads that file path on
 * an IO thread. On success the returned string is run as JavaScript in the web view; on failure
 * the activity handles the error or shows a toast. Both paths need attachWebView to have created
 * the uploader first, and the host activity must be a BizActivity.
 */
package com.solvilix.biz.web.handler;

import android.app.Activity;
import android.net.Uri;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.message.ImageMessage;
import com.solvilix.biz.web.ImageUploadHandler;
import com.solvilix.biz.web.context.WebHost;
import com.solvilix.biz.web.core.IWebView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.internal.util.SubscriptionList;

public class ImageListener extends WebViewListenerAdapter {

    private Activity activity;
    private IWebView webView;
    private ImageUploadHandler uploader;
    /**
     * Collects upload subscriptions so that onDestroy can cancel all pending uploads at once.
     */
    private SubscriptionList subscriptions;

    protected ImageListener(WebHost host) {
        super(host);
        activity = host.getActivity();
        subscriptions = new SubscriptionList();
    }

    @Override
    public void attachWebView(IWebView webView) {
        this.webView = webView;
        this.uploader = new ImageUploadHandler();
        EventBusUtils.register(this);
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return uploader.handleNativeUpload((BizActivity) activity, url);
    }

    public void onEventMainThread(ImageMessage message) {
        Uri uri = message.getUri();
        // A message with no URI or no path is dropped before any loading indicator is shown.
        if (uri == null || uri.getPath() == null) {
            return;
        }

        final BizActivity bizActivity = (BizActivity) activity;
        bizActivity.showLoading();
        // The upload runs on Schedulers.io, and the callbacks are observed on the main thread
        // because they touch views and the web view.
        subscriptions.add(uploader.upload(uri.getPath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<String>() {

                    @Override
                    public void onSuccess(String json) {
                        bizActivity.dismissLoading();
                        webView.executeJs(json);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        bizActivity.dismissLoading();
                        // The raw error message is toasted only when handleRespException returns
                        // false.
                        if (!bizActivity.handleRespException(error)) {
                            bizActivity.showToast(error.getMessage());
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        subscriptions.unsubscribe();
    }
}
