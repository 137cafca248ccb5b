// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.WbSdk (4.x API; no registry serves this SDK):
// the Weibo client is never installed here.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo authInfo) {}

    public static boolean isWbInstall(Context context) {
        return false;
    }
}
