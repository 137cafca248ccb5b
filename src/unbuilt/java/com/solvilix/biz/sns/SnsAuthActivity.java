/*
 * Base screen for web-based social sign-in. Subclasses supply the start URL through getAuthUrl and
 * receive onHomeReached the first time the web view heads to the site root. The callback shows an
 * indicator while pages load, reloads the auth page while its cookies lack a csrftoken, and keeps
 * /social/ pages inside this view.
 */
package com.solvilix.biz.sns;

import android.os.Bundle;
import android.view.MenuItem;

import com.solvilix.R;
import com.solvilix.base.http.HttpUrlBuilder;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.web.core.DefaultWebViewCallback;
import com.solvilix.biz.web.core.IWebView;
import com.solvilix.biz.web.core.impl.WebViewWrapper;
import com.solvilix.biz.web.utils.WebViewUtils;
import com.tencent.smtt.sdk.CookieManager;

import org.apache.commons.lang.StringUtils;

public abstract class SnsAuthActivity extends BizActivity {

  /**
   * Both URLs are absolute, built once from the site root and compared against navigation targets
   * in shouldOverrideUrlLoading.
   */
  private static final String HOME_URL = HttpUrlBuilder.getAbsoluteUrl("/");
  private static final String SOCIAL_URL = HttpUrlBuilder.getAbsoluteUrl("/social/");

  private IndicatorWrapper indicator;
  private IWebView webView;
  private IWebView.Callback webViewCallback = new DefaultWebViewCallback() {

    @Override
    public void onPageStarted(String url) {
      indicator.showIndicator();
    }

    @Override
    public void onPageFinished(String url) {
      String cookies = CookieManager.getInstance().getCookie(url);
      // 授权页还没有拿到 csrftoken 时重新加载，最多重试几次
      if (StringUtils.equals(authUrl, url) && !StringUtils.contains(cookies, "csrftoken")) {
        // retryCount starts at 1 and is incremented on each check, so the comparisons for 1 to 4
        // pass and the auth page is reloaded at most four times.
        if (retryCount++ < 5) {
          webView.loadUrl(authUrl);
        }
      } else {
        indicator.hideIndicator();
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
      // 第一次回到首页时回调
      if (url.equals(HOME_URL) && !authRedirected) {
        authRedirected = true;
        onHomeReached(url);
      }
      // 跳转到 social 页面时，在同一个 WebView 内打开
      if (url.startsWith(SOCIAL_URL)) {
        webView.loadUrl(url);
      }
      // Returning true stops the web view from loading any URL by itself. Only SOCIAL_URL pages,
      // loaded explicitly above, are shown; the home URL only triggers onHomeReached.
      return true;
    }
  };
  /**
   * Guards onHomeReached so it fires once per activity instance, even if the home URL is requested
   * again.
   */
  private boolean authRedirected;
  private int retryCount = 1;
  private String authUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.biz_activity_sns_auth);

    indicator = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
    webView = new WebViewWrapper(findViewById(R.id.content));
    webView.setCallback(webViewCallback);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
    webView.getSettings().setSupportZoom(false);
    webView.applySettings();
    WebViewUtils.setup(this, webView);

    authUrl = getAuthUrl();
    webView.loadUrl(authUrl);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (android.R.id.home == item.getItemId()) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Back closes the screen instead of stepping back through web view history.
   */
  @Override
  public void onBackPressed() {
    finish();
  }

  @Override
  protected void onDestroy() {
    if (webView != null) {
      webView.destroy();
    }
    super.onDestroy();
  }

  protected abstract void onHomeReached(String homeUrl);

  protected abstract String getAuthUrl();

}
