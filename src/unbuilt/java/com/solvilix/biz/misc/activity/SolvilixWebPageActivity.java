/*
 * Hosts one X5 web view that loads the URL passed through createIntent and watches every
 * navigation in WebPageClient. Custom native-app scheme links are turned into payments, WeChat or
 * Weibo logins, launches of sibling apps, or server-resolved track redirects. After each page
 * finishes, fetchShareInfo injects scripts that call back into JSObject with the page title and
 * the description, share_url and share_channels meta values. Those values fill shareInfo, which
 * decides whether the share item shows and which channels ShareHelper offers. Logins park the
 * decoded redirect in pendingUrl, and the EventBus handlers reload it on AuthSuccessEvent;
 * onCreate registers with EventBus and onDestroy unregisters.
 */
package com.solvilix.biz.misc.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.solvilix.R;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.cookiestore.CookieSyncManager;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.impl.LinkApi;
import com.solvilix.biz.common.cview.webview.X5ProgressBarWebView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.UrlHandler;
import com.solvilix.biz.common.utils.WechatConfig;
import com.solvilix.biz.common.model.WebShareInfo;
import com.solvilix.biz.misc.event.WechatAuthCodeEvent;
import com.solvilix.biz.misc.share.ShareHelper;
import com.solvilix.biz.payment.PaymentDialog;
import com.solvilix.biz.payment.PaymentResultEvent;
import com.solvilix.biz.sns.AuthSuccessEvent;
import com.solvilix.biz.sns.QzoneShare;
import com.solvilix.biz.sns.WechatAuthActivity;
import com.solvilix.biz.sns.WechatShare;
import com.solvilix.biz.sns.WechatUtil;
import com.solvilix.biz.sns.WeiboAuthActivity;
import com.solvilix.biz.sns.WeiboAuthHelper;
import com.solvilix.biz.sns.WeiboShare;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 内部网页
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class SolvilixWebPageActivity extends BaseActivity {

    // Starts as the intent's "url" extra and is replaced only when a navigation matches the www
    // pattern in WebPageClient; copyLink copies this value, not shareInfo's share URL.
    private String url;
    // Created in the constructor so JSObject callbacks can write into it before any page has
    // reported share data; the callbacks fill it one field at a time.
    private WebShareInfo shareInfo;

    private X5ProgressBarWebView webView;
    // Stays null until onCreateOptionsMenu runs; initShareMenu checks for null, so share data that
    // arrives before the menu exists changes nothing.
    private MenuItem shareMenuItem;
    private ShareHelper shareHelper;

    private WeiboAuthHelper weiboHelper;
    private IWXAPI wxApi;
    // Set by handleOauthRedirect before a login starts and loaded by the AuthSuccessEvent handler;
    // it is never reset, so each later AuthSuccessEvent loads the same URL again.
    private String pendingUrl;

    public SolvilixWebPageActivity() {
        shareInfo = new WebShareInfo();
    }

    @Override
    protected Toolbar provideToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_solvilix_webpage);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        webView = (X5ProgressBarWebView) findViewById(R.id.web_view);
        // The name "jsobject" must match window.jsobject in the scripts built by fetchShareInfo,
        // or those callbacks never reach JSObject.
        webView.addJavascriptInterface(new JSObject(), "jsobject");
        webView.setWebViewClient(new WebPageClient());

        // Mirrors each page title into the toolbar as the web view reports it.
        webView.setCallback(new X5ProgressBarWebView.Callback() {
            @Override
            public void onReceivedTitle(String title) {
                if (getToolbar() != null) {
                    getToolbar().setTitle(title);
                }
            }
        });

        // Any file the page starts to download goes through a confirm dialog instead of being
        // fetched inside the web view.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                showDownloadDialog(downloadUrl);
            }
        });

        // The helpers and the WeChat API are built before the first load, so navigations and JS
        // callbacks from the first page find them ready.
        initShareHelper();
        initWeiboHelper();
        initWechatApi();

        // Cookies are copied into the X5 web view before the first loadUrl so the page sees the
        // app's current session.
        CookieSyncManager.syncCookieToX5Webview(this);

        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);

        EventBusUtils.register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.biz_actionbar_webpage, menu);
        // The share item starts hidden; JSObject shows it only once the page has supplied valid
        // share info.
        shareMenuItem = menu.findItem(R.id.action_share);
        shareMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen, and the share item opens ShareHelper anchored to the item's
        // view; both return true, and every other item goes to the superclass.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_share) {
            if (shareHelper != null) {
                shareHelper.show(findViewById(R.id.action_share));
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's history and leaves the screen only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            try{
                // The web view is detached from its parent before destroy; any exception is caught
                // so super.onDestroy and the EventBus unregister still run.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if(null != parent){
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    // Confirming hands the URL to an ACTION_VIEW intent so another app does the download; the
    // negative button only closes the dialog.
    private void showDownloadDialog(final String downloadUrl) {
        new AlertDialog.Builder(this).setTitle("是否下载该文件")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri downloadUrlUrl = Uri.parse(downloadUrl);
                        Intent downloadIntent = new Intent(Intent.ACTION_VIEW,downloadUrlUrl);
                        startActivity(downloadIntent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    // native app

    /**
     * 打开指定产品，如果没安装，就跳转到应用市场
     * @param product words/news/listen/speak/sentence/reader
     */
    private void launchSolvilixApp(String product) {
        // Builds the package from the product segment, e.g. "news" gives "com.solvilix.news". If
        // no launch intent exists, a market details link is opened, and a toast shows when no app
        // can handle that link.
        String pkgname = "com.solvilix." + product;
        Intent intent = getPackageManager().getLaunchIntentForPackage(pkgname);
        if (null == intent) {
            try {
                Uri marketUrl = Uri.parse("market://details?id=" + pkgname);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUrl);
                startActivity(marketIntent);
            } catch (Exception e) {
                showToast("请先安装应用市场！");
            }
        } else {
            startActivity(intent);
        }
    }

    // Login

    private void handleOauthRedirect(String channel, String redirectUrl) {
        // Only "wechat" takes the WeChat path; every other channel, which the oauth pattern limits
        // to "weibo", goes to Weibo.
        boolean isWechat = StringUtils.equals(channel, "wechat");

        // The WeChat check runs before decoding, so pendingUrl is left unchanged when WeChat is
        // missing.
        if (isWechat && !isWechatInstalled()) {
            showToast("请先安装微信！");
            return;
        }

        try {
            redirectUrl = URLDecoder.decode(redirectUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }

        // Must be stored before auth starts, because the AuthSuccessEvent handler reads it after
        // the login screen returns.
        this.pendingUrl = redirectUrl;

        if (isWechat) {
            sendWechatAuth();
        } else {
            startWeiboAuth();
        }
    }

    // Payment

    private void startPayment(String pay) {
        try {
            // The whole query is decoded before splitting, so an encoded "&" or "=" inside a value
            // also acts as a separator.
            pay = URLDecoder.decode(pay, "utf-8");
        } catch (UnsupportedEncodingException e) {
            showToast(e.getMessage());
            return;
        }

        final JsonObject params = new JsonObject();
        // Each "&" piece is split on "=", and only pieces that give exactly two parts are kept:
        // "name=Pro&amount=30&x" yields {name: "Pro", amount: "30"}, while "a=" and "a=b=c" are
        // dropped.
        String[] list = StringUtils.split(pay, "&");
        for (String item : list) {
            String[] data = StringUtils.split(item, "=");
            if (null != data && data.length == 2) {
                params.addProperty(data[0], data[1]);
            }
        }

        // The query is expected to carry both "name" and "amount"; they label the dialog, and the
        // full params object is also the payment request.
        String name = params.get("name").getAsString();
        String amount = params.get("amount").getAsString();

        final PaymentDialog dialog = new PaymentDialog(SolvilixWebPageActivity.this, amount, name) {
            @Override
            protected Observable<JsonObject> loadPaymentParams() {
                // The dialog gets the parsed params as-is instead of loading them from a server.
                return Observable.just(params);
            }
        };
        dialog.show();
    }

    // url

    private void fetchAndLoadUrl(String originUrl) {
        // The server resolves the track URL on a computation thread. The result comes back on the
        // main thread, and the subscription is dropped when the activity is destroyed.
        showProgressDialog();
        LinkApi.getInstance(this)
                .resolveUrl(originUrl)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<String>() {
                    @Override
                    public void onSuccess(String url) {
                        loadRedirectUrl(url);
                    }

                    public void loadRedirectUrl(String url) {
                        SolvilixWebPageActivity.this.dismissProgressDialog();
                        // UrlHandler gets the resolved URL first; the web view loads it only when
                        // UrlHandler declines.
                        if (!UrlHandler.handle(SolvilixWebPageActivity.this, url, true)) {
                            webView.loadUrl(url);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Errors go to the base class handler first, and a toast with the message
                        // is the fallback.
                        if (!SolvilixWebPageActivity.this.handleRespException(error)) {
                            SolvilixWebPageActivity.this.showToast(error.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the Weibo helper so its authorize flow can finish; nothing
        // else in this class handles results.
        weiboHelper.onActivityResult(requestCode, resultCode, data);
    }

    // Weibo

    private void startWeiboAuth() {
        weiboHelper.authorize();
    }

    // Wechat

    private void sendWechatAuth() {
        final SendAuth.Req req = new SendAuth.Req();
        // The requested scope is snsapi_userinfo. The reply's code comes back through
        // WechatAuthCodeEvent and is handled in onEventMainThread.
        req.transaction = WechatUtil.buildTransaction();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        wxApi.sendReq(req);
    }

    private boolean isWechatInstalled() {
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    private void initWechatApi() {
        // The same app id is used to create and to register the API, so requests are sent under
        // that id.
        wxApi = WXAPIFactory.createWXAPI(this, WechatConfig.getAppId(this));
        wxApi.registerApp(WechatConfig.getAppId(this));
    }

    // Login start

    private void initWeiboHelper() {
        weiboHelper = new WeiboAuthHelper(this, new WeiboAuthHelper.AuthListener() {
            @Override
            public void onComplete(Bundle values) {
                // A completed Weibo authorization is parsed into a token, whose token string and
                // uid are passed to WeiboAuthActivity.
                final Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                launchWeiboAuth(token);
            }

            @Override
            public void onCancel() {
                showToast("授权取消!");

            }

            @Override
            public void onError(WeiboException e) {
                showToast("授权失败: " + e.getMessage());
            }
        });
    }

    // Login continue

    /**
     * 微博授权
     */
    private void launchWeiboAuth(Oauth2AccessToken token) {
        startActivity(WeiboAuthActivity.createIntent(
                this,
                token.getToken(),
                token.getUid()));
    }

    /**
     * 微信授权
     */
    private void launchWechatAuth(String code) {
        startActivity(WechatAuthActivity.createIntent(this, code));
    }

    /**
     * 账号登录成功
     */
    public void onEventMainThread(AuthSuccessEvent event) {
        // A blank pendingUrl means no login was started from a page link, so nothing is reloaded.
        // Otherwise cookies are synced again first so the reloaded page sees the new session.
        if (StringUtils.isNotBlank(pendingUrl)) {
            CookieSyncManager.syncCookieToX5Webview(this);
            webView.loadUrl(pendingUrl);
        }
    }

    public void onEventMainThread(WechatAuthCodeEvent event) {
        // Clears any progress dialog still showing, then hands the WeChat code to
        // WechatAuthActivity to finish the login.
        dismissProgressDialog();
        launchWechatAuth(event.getCode());
    }

    /**
     * 支付结束通知
     */
    public void onEventMainThread(PaymentResultEvent event) {
        // Reloads the page only when the payment result carries a URL; a blank one leaves the
        // current page unchanged.
        if (StringUtils.isNotBlank(event.getUrl())) {
            webView.loadUrl(event.getUrl());
        }
    }

    // share

    private void initShareHelper() {
        // The second argument and the overrides route each channel to its share call. Those calls
        // read shareInfo when tapped, so they use the latest values the page reported.
        shareHelper = new ShareHelper(this, true) {

            @Override
            public void onShareWeibo() {
                shareToWeibo();
            }

            @Override
            public void onShareWechatFriends() {
                shareToWechat(false);
            }

            @Override
            public void onShareWechatMoments() {
                shareToWechat(true);
            }

            @Override
            public void onShareQzone() {
                shareToQzone();
            }

            @Override
            public void onCopyLink() {
                copyLink();
            }

            private void shareToQzone() {
                QzoneShare.getInstance().share(SolvilixWebPageActivity.this,
                        shareInfo.getTitle(),
                        shareInfo.getDesc(),
                        shareInfo.getUrl());
            }

            private void shareToWechat(boolean toMoments) {
                WechatShare.getInstance().share(SolvilixWebPageActivity.this,
                        shareInfo.getTitle(),
                        shareInfo.getDesc(),
                        shareInfo.getUrl(),
                        toMoments);
            }

            private void shareToWeibo() {
                WeiboShare.share(SolvilixWebPageActivity.this,
                        shareInfo.getTitle(),
                        shareInfo.getUrl());
            }

            private void copyLink() {
                // Copies the trimmed url field, which is the last www page or the starting URL,
                // and does nothing when it is blank.
                if (StringUtils.isNotBlank(url)) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", url.trim()));
                    SolvilixWebPageActivity.this.showToast("链接已复制到剪贴板!");
                }
            }
        };
        // All four channels start disabled; initShareMenu re-enables them from the page's
        // share_channels once the share info is valid.
        shareHelper.setWeiboEnabled(false);
        shareHelper.setQzoneEnabled(this, false);
        shareHelper.setWechatFriendsEnabled(this, false);
        shareHelper.setWechatMomentsEnabled(this, false);
    }

    // webview client

    private class WebPageClient extends WebViewClient {

        /**
         * All patterns are used with find(), so they can match anywhere in the URL, not just at
         * its start; navPattern's "$" also requires the product segment and slash to end the URL.
         */
        private final Pattern wwwPattern = Pattern.compile("(http|https)://www.learnsite.example/");
        private final Pattern trackPattern = Pattern.compile("(http|https)://www.learnsite.example/track/");

        private final Pattern payPattern = Pattern.compile("learnsite.native.app://pay/\\?(.+)");
        private final Pattern oauthPattern = Pattern.compile("learnsite.native.app://oauth/(wechat|weibo)/\\?redirect_url=(.+)");
        private final Pattern navPattern = Pattern.compile("learnsite.native.app://(words|news|listen|speak|sentence|reader)/$");

        @Override
        public void onPageStarted(WebView webView, String pageUrl, Bitmap favicon) {
            super.onPageStarted(webView, pageUrl, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String pageUrl) {
            super.onPageFinished(webView, pageUrl);
            // Runs after every finished page, so share info is fetched again for each page the
            // user reaches.
            fetchShareInfo();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String requestUrl) {
            logDebug("webview loading url: " + requestUrl);
            // 处理 native app scheme
            Matcher payMatcher = payPattern.matcher(requestUrl);
            // The order matters: the pay, oauth and nav schemes come first, then track before the
            // wider www pattern, then UrlHandler. Returning true means the web view does not load
            // the URL itself.
            if (payMatcher.find()) {
                // Group 1 is everything after "pay/?", still percent-encoded; startPayment decodes
                // it.
                String dataParam = payMatcher.group(1);
                startPayment(dataParam);
                return true;
            }
            Matcher oauthMatcher = oauthPattern.matcher(requestUrl);
            if (oauthMatcher.find()) {
                String type = oauthMatcher.group(1);
                String redirectUrl = oauthMatcher.group(2);
                handleOauthRedirect(type, redirectUrl);
                return true;
            }
            Matcher navMatcher = navPattern.matcher(requestUrl);
            if (navMatcher.find()) {
                String type = navMatcher.group(1);
                launchSolvilixApp(type);
                return true;
            }

            Matcher trackMatcher = trackPattern.matcher(requestUrl);
            if (trackMatcher.find()) {
                // Track links are resolved by the server before loading instead of being opened
                // directly.
                fetchAndLoadUrl(requestUrl);
                return true;
            }

            if (UrlHandler.handle(SolvilixWebPageActivity.this, requestUrl, true)) {
                return true;
            }

            // A www URL is recorded as the copyable link, and false lets the web view load it; any
            // other URL is also loaded without being recorded.
            Matcher m = wwwPattern.matcher(requestUrl);
            if (m.find()) {
                url = requestUrl;
                return false;
            }

            return false;
        }
    }

    // js

    private void fetchShareInfo() {
        // Each of the four javascript: loads reads one value from the DOM and passes it to the
        // matching JSObject method. The three meta scripts join the content of every meta with
        // that name and return an empty string when none match.
        webView.loadUrl("javascript:window.jsobject.fetchShareTitle((function() { " +
                "var  title = document.getElementsByTagName('title')[0].innerHTML; " +
                "return title; " +
                "})())");
        webView.loadUrl("javascript:window.jsobject.fetchShareDesc((function() { " +
                "var description = ''; " +
                "var metas = document.getElementsByTagName('meta'); " +
                "var i; " +
                "for (i = 0; i < metas.length; i++){ " +
                "if(metas[i].name == 'description') { " +
                "description += (metas[i].getAttribute('content') || ''); " +
                "} " +
                "} " +
                "return description; " +
                "})())");
        webView.loadUrl("javascript:window.jsobject.fetchShareUrl((function() { " +
                "var share_url = ''; " +
                "var metas = document.getElementsByTagName('meta'); " +
                "var i; " +
                "for (i = 0; i < metas.length; i++){ " +
                "if(metas[i].name == 'share_url') { " +
                "share_url += (metas[i].getAttribute('content') || ''); " +
                "} " +
                "} " +
                "return share_url; " +
                "})())");
        webView.loadUrl("javascript:window.jsobject.fetchShareChannels((function() { " +
                "var share_channels = ''; " +
                "var metas = document.getElementsByTagName('meta'); " +
                "var i; " +
                "for (i = 0; i < metas.length; i++){ " +
                "if(metas[i].name == 'share_channels') { " +
                "share_channels += (metas[i].getAttribute('content') || ''); " +
                "} " +
                "} " +
                "return share_channels; " +
                "})())");
    }

    // These methods are called from page script; the title, share URL and channel callbacks
    // re-check the share menu, but the description callback does not.
    public class JSObject {
        @JavascriptInterface
        public void fetchShareTitle(String title) {
            logDebug("JSObject title: " + title);
            // The title is trimmed before it is stored.
            shareInfo.setTitle(StringUtils.trim(title));
            initShareMenu();
        }

        @JavascriptInterface
        public void fetchShareDesc(String desc) {
            logDebug("JSObject desc: " + desc);
            shareInfo.setDesc(desc);
        }

        @JavascriptInterface
        public void fetchShareUrl(String url) {
            logDebug("JSObject url: " + url);
            shareInfo.setUrl(url);
            initShareMenu();
        }

        @JavascriptInterface
        public void fetchShareChannels(String channels) {
            logDebug("JSObject channels" + channels);
            // Channels arrive as one comma-separated string, e.g. "a,b" becomes ["a", "b"];
            // commons-lang split drops empty pieces, so "a,,b" also gives two entries.
            shareInfo.setChannels(StringUtils.split(channels, ","));
            initShareMenu();
        }

        /**
         * 分享信息有效时显示分享按钮，并开启所支持的分享渠道
         */
        private void initShareMenu() {
            // The UI update is posted with runOnUiThread because JS bridge calls may arrive off
            // the main thread, and the menu item and ShareHelper are touched here.
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (shareMenuItem != null) {
                                // Invalid share info hides the item; valid info shows it and sets
                                // each of the four channels from shareInfo's support flags.
                                if (!shareInfo.isValid()) {
                                    shareMenuItem.setVisible(false);
                                } else {
                                    shareMenuItem.setVisible(true);
                                    shareHelper.setWeiboEnabled(shareInfo.isSupportWeibo());
                                    shareHelper.setQzoneEnabled(getApplicationContext(), shareInfo.isSupportQzone());
                                    shareHelper.setWechatFriendsEnabled(getApplicationContext(), shareInfo.isSupportWechatFriends());
                                    shareHelper.setWechatMomentsEnabled(getApplicationContext(), shareInfo.isSupportWechatMoments());
                                }
                            }
                        }
                    }
            );
        }
    }

    // The extra key "url" is the one onCreate reads, so callers should open this screen through
    // this method.
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, SolvilixWebPageActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

}
