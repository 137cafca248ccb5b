// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo (4.x API; no registry serves this SDK).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {}
}
