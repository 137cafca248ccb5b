/*
 * Plain holder of a user's id, names and avatar, kept by @Keep.
 */
package com.solvilix.biz.checkin.sdk;

import android.support.annotation.Keep;

@Keep
public class CheckinUser {
    public String username;
    public String nickname;
    public String avatar;
    public long id;
}
