/*
 * Hosts the redeem-code web page in a web view and offers QR scanning from the menu. Scanned codes
 * and in-page links that match the tracking patterns are resolved through TrackService; the
 * resolved URL is routed in-app by WebUrlRouter or loaded in the page. Other in-page links go to
 * the router first and load in the page only when it declines. Payment-token and title events from
 * the event bus also load URLs into the same view. Back steps through page history before leaving.
 */
package com.solvilix.biz.misc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R;
import com.solvilix.api.track.TrackService;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.webview.X5ProgressBarWebView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.biz.misc.message.TitleMessage;
import com.solvilix.biz.payment.PaymentTokenInfo;
import com.solvilix.biz.web.core.EmptyWebViewListener;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.core.impl.X5WebView;
import com.solvilix.biz.web.util.WebHelper;
import com.solvilix.tools.qrcode.CaptureActivity;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RedeemActivity extends BizActivity {

    private IWebView webView;

    /**
     * Last URL the page itself was allowed to load; a blank TitleMessage reloads it.
     */
    private String currentUrl;

    /**
     * Matched against both scanned results and in-page links; the other two patterns apply only to
     * in-page links.
     */
    private final Pattern solvilixTrackPattern = Pattern.compile("(http|https)://www.vocab-app.example/track/");

    private final Pattern h10TrackPattern = Pattern.compile("(http|https)://h10.vocab-app.example/s/track");

    private final Pattern solvilixHostPattern = Pattern.compile("(http|https)://s.vocab-app.example");

    @Override protected Toolbar findToolbar() {
        // The white toolbar from this layout serves as the action bar.
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_redeem);
        ActionBar sa = getSupportActionBar();
        if (sa != null) {
            sa.setDisplayHomeAsUpEnabled(true);
            sa.setDisplayShowTitleEnabled(false);
        }
        X5ProgressBarWebView progressWebView = (X5ProgressBarWebView) findViewById(R.id.web_view);
        webView = new X5WebView(progressWebView);
        webView.setListener(new RedeemWebClient());
        // Each page title received is set on the toolbar.
        progressWebView.setCallback(new X5ProgressBarWebView.Callback() {
            @Override public void onReceivedTitle(String title) {
                if (getToolbar() != null) {
                    getToolbar().setTitle(title);
                }
            }
        });
        // Cookies are synced before the first load so that request carries them.
        WebHelper.syncCookies(this, webView);
        currentUrl = "https://www.vocab-app.example/redeem_code/redeem/";
        webView.loadUrl(currentUrl);
        // Registered after webView exists, since the event handlers load into it.
        EventBusUtils.register(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.biz_actionbar_redeem, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.scan) {
            // Runtime permissions exist only from API 23; below that, CAMERA is granted at
            // install.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 35 is matched in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, 35);
                } else {
                    startScan();
                }
            } else {
                startScan();
            }
        }
        // The scan item is not marked handled, so the base class sees every item.
        return super.onOptionsItemSelected(item);
    }

    private void startScan() {
        Intent qrIntent = new Intent(this, CaptureActivity.class);
        // Request code 34; the scanner's text comes back in the "result" extra.
        startActivityForResult(qrIntent, 34);
    }

    @Override public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base teardown, and the event bus registration is
        // dropped after it.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty results array, as when the request is cancelled, falls through to the base
        // class.
        if (requestCode == 35 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                showToast("授权失败");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner result is handled; resultCode is not checked, only that data came back.
        if (requestCode == 34 && data != null) {
            String url = data.getStringExtra("result");
            if (solvilixTrackPattern.matcher(url).find()) {
                handleTrackUrl(url);
            } else {
                WebUrlRouter.handleUrl(this, url);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleTrackUrl(String track) {
        showLoading();
        // Work runs on the IO scheduler and results arrive on the main thread; the subscription
        // ends at DESTROY, so callbacks stop once the screen is gone.
        TrackService
                .getInstance(this)
                .trackUrl(track)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<String>() {
                    @Override public void onSuccess(String url) {
                        dismissLoading();
                        // The resolved URL opens in-app when the router takes it, and otherwise
                        // loads in the web view.
                        if (!WebUrlRouter.handleUrl(RedeemActivity.this, url, true)) {
                            webView.loadUrl(url);
                        }
                    }

                    @Override public void onFailure(RespException e) {
                        // handleRespException gets the first chance; the toast shows only when it
                        // declines.
                        if (!handleRespException(e)) {
                            showToast(e.getMessage());
                        }
                    }
                });
    }

    public void onEventMainThread(PaymentTokenInfo info) {
        // A non-blank payment token is itself loaded as a URL; a blank one is ignored.
        String url = info.getToken();
        if (StringUtils.isNotBlank(url)) {
            webView.loadUrl(url);
        }
    }

    public void onEventMainThread(TitleMessage message) {
        // The title field is treated as a URL: a non-blank one is loaded, and a blank one reloads
        // currentUrl.
        String url = message.getTitle();
        if (StringUtils.isNotBlank(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(currentUrl);
        }
    }

    private class RedeemWebClient extends EmptyWebViewListener {

        /**
         * Returns true when the app takes the URL (a tracking pattern or the router). Returns
         * false to let the page load it, and records it as currentUrl.
         */
        @Override public boolean shouldOverrideUrlLoading(String url) {
            boolean handle = true;
            if (solvilixTrackPattern.matcher(url).find()) {
                handleTrackUrl(url);
            } else if (h10TrackPattern.matcher(url).find()) {
                handleTrackUrl(url);
            } else if (solvilixHostPattern.matcher(url).find()) {
                handleTrackUrl(url);
            } else if (!WebUrlRouter.handleUrl(RedeemActivity.this, url, true)) {
                currentUrl = url;
                handle = false;
            }
            return handle;
        }

    }

    public static Intent newIntent(Context context) {
        return new Intent(context, RedeemActivity.class);
    }

}
