/*
 * Sends two fixed analytics events, for entering the check-in success page or the share page,
 * through MobclickAgent with the context given at construction.
 */
package com.solvilix.biz.checkin.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public final class CheckinAnalytics {

    private Context context;

    public CheckinAnalytics(Context context) {
        this.context = context;
    }

    public void logSuccessPage() {
        MobclickAgent.onEvent(this.context, "ENTER_CHECKIN_SUCCESS_PAGE");
    }

    public void logSharePage() {
        MobclickAgent.onEvent(this.context, "ENTER_CHECKIN_SHARE_PAGE");
    }
}
