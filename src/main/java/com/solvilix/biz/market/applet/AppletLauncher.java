/*
 * Opens the page for an applet code. The stored status from AppletFeatures picks the introduction
 * activity when it is 0, and the purchase activity for any other value.
 */
package com.solvilix.biz.market.applet;

import android.content.Context;
import android.content.Intent;

import org.apache.commons.lang.StringUtils;

/**
 * 默认打开小程序页面
 */

public class AppletLauncher {

    /**
     * Only "roots", "affixes" and "collins" start anything. Any other code, or null (which
     * StringUtils.equals never matches), returns without opening a page, though the status is
     * still read first.
     */
    public static void launch(Context context, String applet) {
        int status = AppletFeatures.getStatusByCode(context, applet);
        if (StringUtils.equals(applet, "roots")) {
            if (status == 0) {
                context.startActivity(new Intent(context, IntroductionRootsActivity.class));
            } else {
                context.startActivity(new Intent(context, PurchaseRootsActivity.class));
            }
        } else if (StringUtils.equals(applet, "affixes")) {
            if (status == 0) {
                context.startActivity(new Intent(context, IntroductionAffixesActivity.class));
            } else {
                context.startActivity(new Intent(context, PurchaseAffixesActivity.class));
            }
        } else if (StringUtils.equals(applet, "collins")) {
            if (status == 0) {
                context.startActivity(new Intent(context, IntroductionCollinsActivity.class));
            } else {
                context.startActivity(new Intent(context, PurchaseCollinsActivity.class));
            }
        }
    }
}
