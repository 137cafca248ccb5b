/*
 * Carries a single token string, as returned by CheckinSdk.getSessionToken.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

@Keep
public class SessionToken {
    public String token;
}
