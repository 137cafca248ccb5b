/*
 * Event carrying an account string; TelephoneVerificationPresenter resends the reset code to it.
 */
package com.solvilix.biz.account.user.forgetpassword.event;

public class AccountEvent {
    private String account;

    public AccountEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
