/*
 * One page of school results: the total count, the ipp value, and the schools in objects.
 */
package com.solvilix.biz.account.user.sdk.people;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 院校列表
 */
@Keep
public class SchoolPage {

    /**
     * 总数
     */
    public int total;

    /**
     * Plain int, so it reads 0 when never set.
     */
    public int ipp;

    /**
     * 实体列表
     */
    public List<School> objects;

    /**
     * One school entry with id, name and level, all held as strings.
     */
    @Keep
    public static class School {
        /**
         * 院校id
         */
        public String id;
        /**
         * 名称
         */
        public String name;
        /**
         * 等级
         */
        public String level;
    }
}
