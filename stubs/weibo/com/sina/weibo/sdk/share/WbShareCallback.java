// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.share.WbShareCallback (4.x API; no registry serves this SDK).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
