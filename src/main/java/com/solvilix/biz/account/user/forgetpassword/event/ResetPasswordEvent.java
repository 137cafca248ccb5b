package com.solvilix.biz.account.user.forgetpassword.event;

import com.solvilix.biz.common.BizCore;

/**
 * Event bus message carrying the phone number, the key of the checked code and the new password
 * typed twice to ResetPasswordPresenter.
 */
public class ResetPasswordEvent extends BizCore {
    private String phoneNum;
    private String key;
    private String password;
    private String passwordRepeat;

    public ResetPasswordEvent(String phoneNum, String key, String password, String passwordRepeat) {
        this.phoneNum = phoneNum;
        this.key = key;
        this.password = password;
        this.passwordRepeat = passwordRepeat;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getKey() {
        return key;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordRepeat() {
        return passwordRepeat;
    }
}
