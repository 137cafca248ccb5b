/*
 * Resolves tracking links on the server and then routes the result. handleUrl recognises three
 * address forms, starts the same request for each, and returns true before the request finishes.
 * The request runs on an I/O thread, its callbacks run on the main thread, and it is bound to the
 * activity so it stops when the activity is destroyed.
 */
package com.solvilix.biz.web.handler2;

import com.solvilix.api.track.TrackService;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;

/**
 * track分析相关处理
 */

public class TrackHandler extends UrlHandler {

    /**
     * Each pattern accepts http or https and is searched anywhere in the URL. The third has no
     * path part, so any URL on that host matches.
     */
    private final Pattern trackPattern = Pattern.compile("(http|https)://www.solvilix.com/track/");
    private final Pattern h10TrackPattern = Pattern.compile("(http|https)://h10.solvilix.com/s/track");
    private final Pattern sitePattern = Pattern.compile("(http|https)://s.solvilix.com");

    @Override
    public boolean handleUrl(final BizActivity bizActivity, String url) {
        boolean handled = true;

        if (trackPattern.matcher(url).find()) {
            requestTrack(bizActivity, url);
        } else if (h10TrackPattern.matcher(url).find()) {
            requestTrack(bizActivity, url);
        } else if (sitePattern.matcher(url).find()) {
            requestTrack(bizActivity, url);
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Resolves a tracking URL on the server and routes the resolved URL back through WebUrlRouter.
     * The loading indicator shown here is dismissed in showResult or onFailure.
     */
    private void requestTrack(final BizActivity bizActivity, String url) {
        bizActivity.showLoading();
        // Here the lifecycle binding comes after observeOn, and it still ends the stream on
        // DESTROY.
        TrackService.getInstance(bizActivity)
                .trackUrl(url)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bizActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<String>() {

                    @Override
                    public void onSuccess(String url) {
                        showResult(url);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        bizActivity.dismissLoading();
                        // handleNetworkError deals with network failures itself, and any other
                        // error is shown as a toast with its message.
                        if (!ErrorToaster.handleNetworkError(error)) {
                            ErrorToaster.showToast(error.getMessage());
                        }
                    }

                    public void showResult(String trackUrl) {
                        bizActivity.dismissLoading();
                        WebUrlRouter.handleUrl(bizActivity, trackUrl);
                    }
                });
    }
}
