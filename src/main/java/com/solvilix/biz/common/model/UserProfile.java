package com.solvilix.biz.common.model;

import com.solvilix.base.http.Model;

/** The user's profile as far as insurance needs it: the bound mobile number, if any. */
public class UserProfile extends Model {
    public Mobile mobile;

    public static class Mobile extends Model {
        public String mobile;
    }
}
