/*
 * Plain account data holder; isStaff starts false and the other fields take Java defaults until
 * assigned.
 */
package com.solvilix.biz.model;

import android.support.annotation.Keep;

@Keep
public class User {
    public String username;
    public String nickname;
    public String avatar; // 头像的图片URL
    public long userId;
    public String userIdStr;
    public String backend;
    public boolean changeNeeded;
    public boolean isStaff = false;
}
