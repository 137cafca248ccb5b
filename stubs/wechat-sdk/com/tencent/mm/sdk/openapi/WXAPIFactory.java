// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (no registry serves
// libammsdk): WeChat is never installed here, so nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override public boolean registerApp(String appId) {
                return false;
            }

            @Override public boolean isWXAppInstalled() {
                return false;
            }

            @Override public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
