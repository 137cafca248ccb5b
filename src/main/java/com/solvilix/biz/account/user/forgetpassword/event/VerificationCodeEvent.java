package com.solvilix.biz.account.user.forgetpassword.event;

import com.solvilix.biz.common.BizCore;

/**
 * Event bus message carrying the phone number and the typed code to TelephoneVerificationPresenter,
 * which checks the code.
 */
public class VerificationCodeEvent extends BizCore {
    private String phoneNum;
    private String code;

    public VerificationCodeEvent(String phoneNum, String code) {
        this.phoneNum = phoneNum;
        this.code = code;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getCode() {
        return code;
    }
}
