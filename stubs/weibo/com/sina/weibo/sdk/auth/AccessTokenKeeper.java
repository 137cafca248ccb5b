// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.AccessTokenKeeper (no registry serves this SDK):
// keeps the token in the SDK's shared preferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AccessTokenKeeper {
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) return;
        context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }
}
