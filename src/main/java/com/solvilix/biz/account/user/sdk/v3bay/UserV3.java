/*
 * User record with the same fields as UserDetail, minus the social list.
 */
package com.solvilix.biz.account.user.sdk.v3bay;

import android.support.annotation.Keep;

@Keep
public class UserV3 {
    public String id;
    public long idInt;
    public String username;
    public String nickname;
    public String avatarUrl;
    public int isStaff;
}
