/*
 * Describes a person's profile: a nested User with identity fields, plus gender, birthday, school,
 * city, intro and two timestamps. Every field is a string except gender, which is a boxed Integer
 * and so stays null rather than 0 when unset.
 */
package com.solvilix.biz.account.user.sdk.people;

import android.support.annotation.Keep;

/**
 * 用户详情Profile
 */
@Keep
public class PeopleProfile {

    /**
     * 用户
     */
    public User user;

    /**
     * 性别
     */
    public Integer gender;

    /**
     * 生日
     */
    public String birthday;

    /**
     * 学校
     */
    public String schoolName;

    /**
     * 地区
     */
    public String cityName;

    /**
     * 简介
     */
    public String intro;

    /**
     * 更新时间
     */
    public String updatedAt;

    /**
     * 创建时间
     */
    public String createdAt;

    /**
     * Identity part of the profile, reached through the user field, with id, username, nickname
     * and avatar as strings.
     */
    @Keep
    public static class User {
        /**
         * 用户ID
         */
        public String id;
        /**
         * 用户名
         */
        public String username;
        /**
         * 昵称
         */
        public String nickname;
        /**
         * 头像
         */
        public String avatar;
    }
}
