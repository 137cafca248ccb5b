/*
 * Wraps a single token string in the field token1.
 */
package com.solvilix.biz.account.user.sdk.v3bay;

import android.support.annotation.Keep;

@Keep
public class Token {
    public String token1;
}
