package com.solvilix.biz.account.user.profile.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Flutter profile page (no Flutter engine in this build): the user's own profile,
 * shown by the native profile screen. AccountServiceImpl opens it only when the "flutterswitch"
 * setting is on.
 */
public class FlutterProfileActivity extends ProfileActivity {

    public static Intent createIntent(Context context, String userId) {
        return ProfileActivity.createIntent(context, userId).setClass(context, FlutterProfileActivity.class);
    }
}
