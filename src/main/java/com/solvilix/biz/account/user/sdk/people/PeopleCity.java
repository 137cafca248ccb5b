package com.solvilix.biz.account.user.sdk.people;

import android.support.annotation.Keep;

/**
 * 城市Model
 */
@Keep
public class PeopleCity {
    /**
     * 城市id
     */
    public String id;

    /**
     * 城市名称
     */
    public String name;
}
