package com.solvilix.biz.sns;

import android.app.Activity;

import com.solvilix.bay.lib.sns.weibo.WeiboShareSender;
import com.solvilix.biz.sharing.sdk.callback.ShareParams;

/** Shares a text and a link to Weibo through the Weibo sender of bay.lib.sns. */
public class WeiboSharer {

    public static void share(Activity activity, String text, String url) {
        new WeiboShareSender(activity, null, AppIdResolver.getAppId(activity),
                "https://api.weibo.com/oauth2/default.html", "email")
                .share(ShareParams.create(null, text, url));
    }
}
