/*
 * Fills the inherited badge wall from a JSON list that createIntent packs into the intent, without
 * making a network request.
 */
package com.solvilix.biz.account.user.badge;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvilix.biz.account.user.sdk.badge.UserBadge;

import java.util.List;

/**
 * The badges the user keeps hidden from the wall, handed over by the wall itself.
 */
public class MoreBadgeWallActivity extends UnAttainedBadgeWallActivity {

    private static final String KEY_BADGES = "badges";

    @Override
    protected void loadBadges() {
        // The TypeToken keeps the List<UserBadge> element type that erasure would lose. If the
        // extra is missing, Gson returns null for the null string.
        List<UserBadge> badges = new Gson().fromJson(getIntent().getStringExtra(KEY_BADGES),
                new TypeToken<List<UserBadge>>() { }.getType());
        indicator.hideLoading();
        adapter.setBadges(badges, false);
    }

    public static Intent createIntent(Context context, List<UserBadge> badges) {
        Intent intent = new Intent(context, MoreBadgeWallActivity.class);
        // Serialised with Gson so the whole list travels as one string extra.
        intent.putExtra(KEY_BADGES, new Gson().toJson(badges));
        return intent;
    }
}
