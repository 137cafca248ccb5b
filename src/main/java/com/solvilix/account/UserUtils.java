package com.solvilix.account;

import com.solvilix.biz.common.UserStore;

/** The signed-in user, under the name the older screens use (UserStore's calls). */
public class UserUtils extends UserStore {
}
