// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.BaseRequest (3.x API; no registry serves this SDK).
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
