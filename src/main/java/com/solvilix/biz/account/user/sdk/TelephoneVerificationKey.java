package com.solvilix.biz.account.user.sdk;

import com.solvilix.base.http.Model;

/** The key a checked telephone code gives, sent on with the new password. */
public class TelephoneVerificationKey extends Model {
    private String key;

    public String getKey() {
        return key;
    }
}
