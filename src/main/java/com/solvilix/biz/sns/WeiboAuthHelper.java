/*
 * Wraps Weibo single sign-on. The constructor installs the SDK with the app id from AppIdResolver
 * and builds the SsoHandler. authorize starts the flow, and the activity must pass its
 * onActivityResult to handleActivityResult so the SDK can finish it. On success the listener keeps
 * the token and reshapes it into a Bundle holding access_token and uid. Cancel goes straight to
 * the callback, and a failure reaches it as a WeiboException.
 */
package com.solvilix.biz.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Weibo sign-in for the older login screens: single sign-on through the Weibo SDK, the token
 * handed back as the SDK's Bundle.
 */
public class WeiboAuthHelper {

    public interface AuthCallback {
        void onComplete(Bundle values);

        void onCancel();

        void onWeiboException(WeiboException e);
    }

    private final SsoHandler ssoHandler;
    private final AuthCallback callback;
    /**
     * Null until a sign-in succeeds; only authorize's listener sets it, and nothing clears it.
     */
    private Oauth2AccessToken token;

    public WeiboAuthHelper(Activity activity, AuthCallback callback) {
        this.callback = callback;
        // The SDK must be installed before the SsoHandler is created.
        WbSdk.install(activity, new AuthInfo(activity, AppIdResolver.getAppId(activity),
                "https://api.weibo.com/oauth2/default.html", "email"));
        ssoHandler = new SsoHandler(activity);
    }

    public void authorize() {
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken accessToken) {
                token = accessToken;
                Bundle values = new Bundle();
                values.putString("access_token", accessToken.getToken());
                values.putString("uid", accessToken.getUid());
                callback.onComplete(values);
            }

            @Override
            public void cancel() {
                callback.onCancel();
            }

            @Override
            public void onFailure(WbConnectErrorMessage message) {
                callback.onWeiboException(new WeiboException(message.getErrorMessage()));
            }
        });
    }

    /**
     * Without this call from the activity's onActivityResult, no listener method ever fires.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * False before any success, and also once the SDK reports the kept session is no longer valid.
     */
    public boolean isAuthorized() {
        return token != null && token.isSessionValid();
    }
}
