/*
 * One linked provider of a user, named by the string in providerName.
 */
package com.solvilix.biz.account.user.sdk.v3bay;

import android.support.annotation.Keep;

@Keep
public class UserSocial {
    /**
     * Known provider names; compare providerName against these with equals, not ==.
     */
    public static final String PROVIDER_NAME_EMAIL = "email";
    public static final String PROVIDER_NAME_WECHAT = "wechat";
    public static final String PROVIDER_NAME_WEIBO = "weibo";
    public static final String PROVIDER_NAME_PHONE = "phone";

    public String providerName;
}
