/*
 * Sends MobclickAgent analytics events through the Context given at construction: one when the
 * login page is entered and one when phone registration is tapped.
 */
package com.solvilix.biz.account.user.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public final class LoginEventTracker {

    private Context context;

    public LoginEventTracker(Context context) {
        this.context = context;
    }

    public void trackEnterLoginPage() {
        MobclickAgent.onEvent(context, "ENTER_LOGIN_PAGE");
    }

    public void trackRegisterByPhoneClick() {
        MobclickAgent.onEvent(context, "CLICK_REGISTER_BY_PHONE");
    }

}
