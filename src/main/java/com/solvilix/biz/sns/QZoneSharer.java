/*
 * A process-wide singleton for QZone sharing. isInstalled asks a Tencent instance whether QQ is
 * present, and share hands a QZoneShareData to a new QQShareHandler. Both use the app id
 * AppConfigUtils gives for the package.
 */
package com.solvilix.biz.sns;

import android.app.Activity;
import android.content.Context;

import com.solvilix.bay.lib.sns.qq.QQShareHandler;
import com.solvilix.biz.common.utils.AppConfigUtils;
import com.solvilix.biz.sharing.sdk.qq.QZoneShareData;
import com.tencent.tauth.Tencent;

/** Shares a web page to QZone through the QQ sender of bay.lib.sns. */
public class QZoneSharer {

    private static final QZoneSharer INSTANCE = new QZoneSharer();

    public static QZoneSharer getInstance() {
        return INSTANCE;
    }

    /**
     * Creates a Tencent instance on every call only to ask about QQ.
     */
    public static boolean isInstalled(Context context) {
        return Tencent.createInstance(AppConfigUtils.getAppIdForPackage(context), context).isQQInstalled(context);
    }

    /**
     * Builds a fresh handler for each share, with null for its second argument and for the data's
     * fourth.
     */
    public void share(Activity activity, String title, String summary, String url) {
        new QQShareHandler(activity, null, AppConfigUtils.getAppIdForPackage(activity))
                .share(QZoneShareData.create(title, summary, url, null));
    }
}
