/*
 * Hands app-store detail links to the system as an ACTION_VIEW intent, and returns false for any
 * other URL.
 */
package com.solvilix.biz.web.handler2;

import android.content.Intent;
import android.net.Uri;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.presenter.ErrorToaster;

public class MarketHandler extends UrlHandler {

    @Override
    public boolean handleUrl(BizActivity bizActivity, String url) {
        boolean handle = false;
        if (url.startsWith("market://details?id=")) {
            try {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                bizActivity.startActivity(it);
                handle = true;
            } catch (Exception e) {
                ErrorToaster.showToast("抱歉！本地没有安装应用商店");
            }
        }
        return handle;
    }
}
