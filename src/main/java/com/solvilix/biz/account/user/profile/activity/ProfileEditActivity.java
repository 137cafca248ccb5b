/*
 * Screen for editing a PeopleProfile that arrives as JSON in the intent. createIntent serializes
 * the profile with Model.toJson under profileExtraKey. onCreate parses that string back with
 * Model.fromJson, builds a ProfileEditViewImpl around the result, attaches it to a
 * ProfileEditPresenter, starts the presenter and passes it the profile to show. If the extra is
 * absent, profile stays null and that null reaches both the view and showProfile. The view builds
 * the options menu and handles item clicks, and onDestroy releases the presenter.
 */
package com.solvilix.biz.account.user.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R2;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.account.user.profile.ui.ProfileEditViewImpl;
import com.solvilix.biz.account.user.profile.view.presenter.ProfileEditPresenter;
import com.solvilix.biz.account.user.sdk.people.PeopleProfile;

public class ProfileEditActivity extends BaseActivity {

    /**
     * createIntent and onCreate both use this key, and it is public, static and not final.
     * Changing it changes both sides together.
     */
    public static String profileExtraKey = "PROFILE";

    private ProfileEditPresenter presenter;
    private ProfileEditViewImpl view;
    private PeopleProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R2.layout.biz_activity_profile_edit);

        presenter = new ProfileEditPresenter();

        // A missing extra skips parsing, so fromJson is never handed null.
        if (getIntent().getStringExtra(profileExtraKey) != null) {
            profile = Model.fromJson(getIntent().getStringExtra(profileExtraKey), PeopleProfile.class);
        }

        view = new ProfileEditViewImpl(this, profile);
        presenter.attachPlugin(view);
        presenter.start();
        presenter.showProfile(profile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Unlike ProfileActivity, the menu is built once here in onCreateOptionsMenu and is not
        // rebuilt before each display.
        return view.createMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return view.handleMenuItem(item) || super.onOptionsItemSelected(item);
    }

    public static Intent createIntent(Context context, PeopleProfile profile){
        Intent intent = new Intent(context, ProfileEditActivity.class);
        intent.putExtra(profileExtraKey, Model.toJson(profile));
        return intent;
    }
}
