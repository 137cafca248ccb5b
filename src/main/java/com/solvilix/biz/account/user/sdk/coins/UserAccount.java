/*
 * Holds a user's coin balance as a single int field, which is 0 until set.
 */
package com.solvilix.biz.account.user.sdk.coins;

import android.support.annotation.Keep;

@Keep
public class UserAccount {

    public int balance;

}
