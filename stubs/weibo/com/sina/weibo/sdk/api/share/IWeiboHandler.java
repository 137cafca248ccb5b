// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboHandler (3.x API; no registry serves this SDK).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
