/*
 * Starts third-party login for subclasses. onCreate prepares a Weibo auth helper and a WeChat API
 * client, then registers for events. Weibo results come back through onActivityResult into the
 * helper, whose onComplete parses the token and opens the auth-login page. A WeChat request is
 * sent with sendWechatLoginRequest. Its token returns as a ThirdPartLoginEvent, which leads to the
 * same auth-login page.
 */
package com.solvilix.biz.account.login;

import android.content.Intent;
import android.os.Bundle;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.misc.event.ThirdPartLoginEvent;
import com.solvilix.biz.sns.SnsTransactionUtils;
import com.solvilix.biz.sns.WeiboAuthHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 第三方登录。
 *
 */
public abstract class BaseThirdPartLoginActivity extends BizActivity {

  private WeiboAuthHelper snsAuth;
  private IWXAPI wxApi;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run in onCreate: onActivityResult and startWeiboAuthorize dereference snsAuth without a
    // null check.
    initWeiboAuth();
    initWechatApi();
    EventBusUtils.register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Events stop arriving after this, so a WeChat token that comes back later is not handled.
    EventBusUtils.unregister(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every activity result goes to the Weibo helper, which uses requestCode to pick out its own.
    snsAuth.handleActivityResult(requestCode, resultCode, data);
  }

  protected void startWeiboAuthorize() {
    snsAuth.authorize();
  }

  protected void sendWechatLoginRequest() {
    final SendAuth.Req req = new SendAuth.Req();
    // A new transaction id is used for each request, and state is always "wechat_login".
    req.transaction = SnsTransactionUtils.generateTransaction();
    req.scope = "snsapi_userinfo";
    req.state = "wechat_login";
    wxApi.sendReq(req);
  }

  protected boolean isWeiboAuthorized() {
    // Returns false before initWeiboAuth has run.
    return snsAuth != null && snsAuth.isAuthorized();
  }

  private void initWechatApi() {
    wxApi = WXAPIFactory.createWXAPI(this, WxAppIdProvider.getAppId(this));
    // The client is created and registered with the same app id before any request is sent.
    wxApi.registerApp(WxAppIdProvider.getAppId(this));
  }

  private void initWeiboAuth() {
    snsAuth = new WeiboAuthHelper(this, new WeiboAuthHelper.AuthCallback() {

      @Override
      public void onComplete(Bundle values) {
        // 从 Bundle 中解析 Token
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        // The parsed token and uid are passed on to the web-based login completion.
        loginWithWeiboToken(accessToken);
      }

      @Override
      public void onCancel() {
        showToast("授权取消!");
      }

      @Override
      public void onWeiboException(WeiboException e) {
        showToast("授权失败: " + e.getMessage());
      }
    });
  }

  protected void loginWithWeiboToken(Oauth2AccessToken accessToken) {
    startActivity(ThirdPartAuthLoginActivity.newWeiboIntent(this, accessToken.getToken(), accessToken.getUid()));
  }

  protected void loginWithWeixinToken(String token) {
    startActivity(ThirdPartAuthLoginActivity.newWeixinIntent(this, token));
  }

  /**
   * 接收到微信的回调事件
   */
  public void onEventMainThread(ThirdPartLoginEvent event) {
    // Delivered only while the activity is registered, which is between onCreate and onDestroy.
    loginWithWeixinToken(event.getToken());
  }
}
