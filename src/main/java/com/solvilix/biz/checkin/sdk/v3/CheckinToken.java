/*
 * Carries the token string issued for check-in.
 */
package com.solvilix.biz.checkin.sdk.v3;

import android.support.annotation.Keep;

@Keep
public class CheckinToken {

    /**
     * 签到 token
     */
    public String token;
}
