// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse (3.x API; no registry serves this SDK).
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
