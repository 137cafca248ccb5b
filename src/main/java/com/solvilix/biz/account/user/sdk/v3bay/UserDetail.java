/*
 * User record with string and numeric ids, names, an avatar URL, a staff flag and the list of
 * linked social providers.
 */
package com.solvilix.biz.account.user.sdk.v3bay;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class UserDetail {

    public String id;
    public long idInt;
    public String username;
    public String nickname;
    public String avatarUrl;
    public int isStaff;

    public List<UserSocial> socials;

}
