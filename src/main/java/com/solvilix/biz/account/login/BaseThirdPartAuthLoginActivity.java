/*
 * Finishes a WeChat or Weibo login inside an X5 web view. onCreate clears cookies, builds the
 * completion URL from the Intent's type and token extras, and loads it. The listener reloads that
 * URL while the csrftoken cookie is still missing, up to four times. When navigation first reaches
 * the site root "/", the subclass's onAuthTokenReceived is called exactly once. The static
 * factories build the Intents whose extras onCreate reads.
 */
package com.solvilix.biz.account.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.core.EmptyWebViewListener;
import com.solvilix.biz.web.core.impl.X5WebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import org.apache.commons.lang.StringUtils;

/**
 * 第三方登录页面
 */
public abstract class BaseThirdPartAuthLoginActivity extends BizActivity {

  /**
   * Set on the first root-path navigation. Both onPageStarted and shouldOverrideUrlLoading can see
   * that URL, and this flag keeps onAuthTokenReceived from firing twice.
   */
  private boolean redirectHandled;
  private String authUrl;
  /**
   * Starts at 1, and retryCount++ < 5 passes for 1, 2, 3 and 4, which allows four reloads in
   * total.
   */
  private int retryCount = 1;
  protected IWebView webView;
  protected TextView loadingText;
  private IndicatorWrapper indicatorWrapper;
  private IWebView.WebViewListener webViewCallback = new EmptyWebViewListener() {

    @Override
    public void onPageStarted(String url) {
      log("onPageStarted url: " + url);
      indicatorWrapper.showIndicator();
      String path = Uri.parse(url).getPath();
      if ("/".equals(path) && !redirectHandled) {
        redirectHandled = true;
        ((com.tencent.smtt.sdk.WebView) webView.getView()).stopLoading();
        onAuthTokenReceived(url);
      }
    }

    @Override
    public void onPageFinished(String url) {
      log("onPageFinished url: " + url);
      String cookie = CookieManager.getInstance().getCookie(url);
      // StringUtils.contains returns false for a null cookie, so a missing cookie also counts as
      // no csrftoken. The check applies only while the finished URL is still authUrl.
      if (StringUtils.equals(authUrl, url) && !StringUtils.contains(cookie, "csrftoken")) {
        if (retryCount++ < 5) {
          webView.loadUrl(authUrl);
        }
      } else {
        indicatorWrapper.hideIndicator();
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
      log("onRedirected url: " + url);
      String path = Uri.parse(url).getPath();
      if ("/".equals(path) && !redirectHandled) {
        redirectHandled = true;
        onAuthTokenReceived(url);
      }
      // Returning true blocks every other URL. Only URLs containing "/social/" are reloaded in
      // this view.
      if (url.contains("/social/")) {
        webView.loadUrl(url);
      }
      return true;
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.biz_activity_third_party_login);

    indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
    loadingText = (TextView) findViewById(R.id.loading);
    webView = new X5WebView(findViewById(R.id.content));
    webView.setListener(webViewCallback);
    webView.getSettings().setJavaScriptEnabled(true);
    // The page is loaded without cache and without DOM storage, so every attempt contacts the
    // server afresh.
    webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
    webView.getSettings().setDomStorageEnabled(false);

    // 这两句确保可以获取新的 cookie 。
    CookieSyncManager.createInstance(this);
    // Clearing all cookies means a csrftoken found later must come from this login.
    CookieManager.getInstance().removeAllCookie();

    Intent intent = getIntent();
    int type = getIntent().getIntExtra("type", -1);
    // The MD5 of the current time in milliseconds fills the state parameter, so each attempt sends
    // a different value.
    String timestamp = MiscUtils.md5("" + System.currentTimeMillis());
    // An Intent without "type" gives -1, so authUrl stays null and nothing is loaded.
    if (type == 0) {
      String accessToken = intent.getStringExtra("weixin_access_token");
      // String.replace throws NullPointerException if accessToken is null, so the WeChat extra
      // must be present.
      authUrl = "https://www.solvilix.com/social/complete/wechat/?code={token}&state={random}"
          .replace("{token}", accessToken)
          .replace("{random}", timestamp);
    }
    if (type == 1) {
      String uid = intent.getStringExtra("uid");
      String token = intent.getStringExtra("weibo_access_token");
      authUrl = "https://www.solvilix.com/social/complete/weibo/?access_token={token}&uid={uid}&state={random}"
          .replace("{token}", token)
          .replace("{uid}", uid)
          .replace("{random}", timestamp);
    }
    if (StringUtils.isNotBlank(authUrl)) {
      webView.loadUrl(authUrl);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean r;
    // The toolbar home button is handled like the back button.
    if (android.R.id.home == item.getItemId()) {
      onBackPressed();
      r = true;
    } else {
      r = super.onOptionsItemSelected(item);
    }
    return r;
  }

  @Override
  public void onBackPressed() {
    // Backing out always reports RESULT_CANCELED to the caller.
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  protected void onDestroy() {
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK from a child activity is passed up and closes this screen. Other results are
    // ignored.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }

  protected void log(String msg) {
    Log.d("ThirdPartyLoginActivity", "ThirdPartyLoginActivity" + msg);
  }

  /**
   * Type 0 selects the WeChat branch in onCreate. The target is the concrete subclass
   * ThirdPartAuthLoginActivity.
   */
  public static Intent newWeixinIntent(Context context, String accessToken) {
    Intent intent = new Intent(context, ThirdPartAuthLoginActivity.class);
    intent.putExtra("type", 0);
    intent.putExtra("weixin_access_token", accessToken);
    return intent;
  }

  /**
   * Type 1 selects the Weibo branch, which needs both the token and the uid.
   */
  public static Intent newWeiboIntent(Context context, String accessToken, String uid) {
    Intent intent = new Intent(context, ThirdPartAuthLoginActivity.class);
    intent.putExtra("type", 1);
    intent.putExtra("weibo_access_token", accessToken);
    intent.putExtra("uid", uid);
    return intent;
  }

  /**
   * Receives the root-path URL once per activity instance. Loading is already stopped when it
   * comes from onPageStarted.
   */
  protected abstract void onAuthTokenReceived(String url);
}
