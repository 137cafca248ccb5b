/*
 * Request asking for an SMS code to be sent to a phone number, with smsType choosing the purpose.
 */
package com.solvilix.biz.account.user.sdk.v3bay;

import android.support.annotation.Keep;

/**
 * 手机号验证请求参数
 */
@Keep
public class RequestSendSms {
    public String phoneNumber;
    public int smsType; // 0. normal  1. login

    /**
     * The intended values for smsType; the constructor still accepts any int.
     */
    public static final int SMS_TYPE_NORMAL = 0;
    public static final int SMS_TYPE_LOGIN = 1;

    public RequestSendSms(String phoneNumber, int smsType) {
        this.phoneNumber = phoneNumber;
        this.smsType = smsType;
    }
}
