/*
 * Data holder for one discipline: a string id, a display name and an integer type.
 */
package com.solvilix.biz.account.user.sdk.people;

import android.support.annotation.Keep;

/**
 * 专业
 */
@Keep
public class Discipline {
    public String id;
    /**
     * 名称
     */
    public String name;

    /**
     * 类型
     */
    public int type;
}
