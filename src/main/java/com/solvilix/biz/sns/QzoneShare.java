package com.solvilix.biz.sns;

import android.app.Activity;

import com.solvilix.bay.lib.sns.qq.QQShareHandler;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;

/** Shares a web page to QZone through the QQ handler of bay.lib.sns. */
public class QzoneShare {

    private static final QzoneShare INSTANCE = new QzoneShare();

    public static QzoneShare getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, String title, String summary, String url) {
        new QQShareHandler(activity, null, AppIdResolver.getAppId(activity))
                .share(QZoneShareData.create(title, summary, url, null));
    }
}
