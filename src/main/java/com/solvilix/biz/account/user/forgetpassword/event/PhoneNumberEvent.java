/*
 * Event carrying a phone number; ForgetPasswordEntrancePresenter checks it through sendPhoneCode
 * on receipt.
 */
package com.solvilix.biz.account.user.forgetpassword.event;

import com.solvilix.biz.common.BizCore;

public class PhoneNumberEvent extends BizCore {
    private String phone;

    public PhoneNumberEvent(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
