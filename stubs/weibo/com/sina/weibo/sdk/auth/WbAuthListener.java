// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WbAuthListener (4.x API; no registry serves this SDK).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
