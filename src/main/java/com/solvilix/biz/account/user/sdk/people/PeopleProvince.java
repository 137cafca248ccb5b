package com.solvilix.biz.account.user.sdk.people;

import android.support.annotation.Keep;

/**
 * 省份Model
 */
@Keep
public class PeopleProvince {

    /**
     * 省份id
     */
    public String id;

    /**
     * 省份名称
     */
    public String name;
}
