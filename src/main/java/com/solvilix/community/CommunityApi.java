package com.solvilix.community;

import android.content.Context;

/**
 * The older community screens' client under the name their api field is cast to
 * (community.activity.BaseActivity): one instance serves both names.
 */
public class CommunityApi extends CommunityClient {

    private static CommunityApi instance;

    private CommunityApi(Context context) {
        super(context);
    }

    public static synchronized CommunityApi getInstance(Context context) {
        if (instance == null) {
            instance = new CommunityApi(context.getApplicationContext());
        }
        return instance;
    }
}
