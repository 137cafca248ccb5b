// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler (4.x API; no registry serves this SDK):
// the Weibo client is never installed here, so nothing is shared and no result comes back.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {}

    public boolean registerApp() {
        return false;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {}

    public void doResultIntent(Intent intent, WbShareCallback callback) {}
}
