package com.solvilix.biz.sns;

import android.app.Activity;
import android.content.Context;

import com.solvilix.bay.lib.sns.wechat.WechatShareSender;
import com.solvilix.biz.common.utils.WxAppIdProvider;
import com.solvilix.biz.sharing.sdk.core2.ShareContent2;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares a web page to WeChat through the WeChat sender of bay.lib.sns. */
public class WechatSharer {

    private static final WechatSharer INSTANCE = new WechatSharer();

    public static WechatSharer getInstance() {
        return INSTANCE;
    }

    public static boolean isAvailable(Context context) {
        return WXAPIFactory.createWXAPI(context, WxAppIdProvider.getAppId(context), false).isWXAppInstalled();
    }

    /** To the moments when timeline is true, else to a chat. */
    public void shareWebPage(Activity activity, String title, String description, String url, boolean timeline) {
        new WechatShareSender(activity, null, WxAppIdProvider.getAppId(activity))
                .shareContent(ShareContent2.createWithBytes(title, description, url, null, !timeline));
    }
}
