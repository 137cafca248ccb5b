/*
 * Request body that pairs a phone number with an SMS code to obtain a token, the SMS counterpart
 * of RequestLogin.
 */
package com.solvilix.biz.account.user.sdk.v3bay;

import android.support.annotation.Keep;

/**
 * 手机号验证码用这个去拿token
 */
@Keep
public class RequestLoginWithSms {
    public String phoneNumber;
    public String smsCode;

    /**
     * Stores both values as given, without checks.
     */
    public RequestLoginWithSms(String phoneNumber, String smsCode) {
        this.phoneNumber = phoneNumber;
        this.smsCode = smsCode;
    }
}
