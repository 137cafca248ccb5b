package com.solvilix.bay.lib.sns.weibo2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.solvilix.biz.sharing.sdk.callback.ShareLauncher;

/**
 * Runs Weibo single sign-on and reports to the listener; once release() has run, every later call
 * does nothing.
 */
public class WeiboSsoAuth implements ShareLauncher {

	private Context context;
	private ShareLauncher.Listener listener;
	private boolean destroyed = false;
	private SsoHandler ssoHandler;

	/**
	 * @param appKey       应用注册的时候获取的AppKey
	 * @param redirectUrl  authorize接口完成后回调地址，这里可以是应用自定义scheme，app内部解析后，可通过SDK的方式获取Token
	 */
	public WeiboSsoAuth(Activity context, ShareLauncher.Listener listener, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.listener = listener;

		// Installs the SDK with this auth info before the SsoHandler is created on the same
		// activity.
		WbSdk.install(context, new AuthInfo(context, appKey, redirectUrl, scope));
		ssoHandler = new SsoHandler(context);
	}

	/**
	 * 销毁资源
	 */
	@Override
	public synchronized void release() {
		// Drops the context and marks this object destroyed for good, so isAvailable() returns false
		// without touching the context.
		context = null;
		destroyed = true;
	}

	/**
	 * 执行登录
	 */
	@Override
	public synchronized void login() {
		if (!destroyed) {
			ssoHandler.authorize(new WeiboAuthCallback());
		}
	}

	/**
	 * Activity.onActivityResult进行代理
	 */
	@Override
	public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results must be forwarded here, or the auth callback never fires.
		if (!destroyed && ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 检测微博是否可用
	 */
	@Override
	public boolean isAvailable() {
		return destroyed ? false : WbSdk.isWbInstall(context);
	}

	private class WeiboAuthCallback implements WbAuthListener {

		@Override
		public void onSuccess(Oauth2AccessToken token) {
			// Only a valid session is persisted, but the listener gets the token and uid either
			// way.
			if (token.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(context, token);
			}
			listener.onSuccess(token.getToken(), token.getUid());
		}

		@Override
		public void cancel() {
			listener.onCancel();
		}

		@Override
		public void onFailure(WbConnectErrorMessage errorMessage) {
			if (errorMessage != null) {
				listener.onFailure(errorMessage.getErrorMessage(), errorMessage.getErrorCode());
			} else {
				listener.onFailure("Unknown error", "-1");
			}
		}
	}
}
