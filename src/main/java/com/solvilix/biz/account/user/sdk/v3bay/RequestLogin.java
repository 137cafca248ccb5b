/*
 * Request body that pairs an account with a password to obtain a token.
 */
package com.solvilix.biz.account.user.sdk.v3bay;

import android.support.annotation.Keep;

/**
 * 用account和password去拿token
 */
@Keep
public class RequestLogin {
    public String account;
    public String password;

    /**
     * Stores both values as given, with no check for null or empty strings.
     */
    public RequestLogin(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
