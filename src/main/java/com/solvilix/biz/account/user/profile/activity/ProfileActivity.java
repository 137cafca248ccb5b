/*
 * Shows one user's profile page for a user id passed in the intent. createIntent stores the id
 * under "key_user_id", and onCreate reads it back. onCreate then sets the layout, makes the
 * toolbar transparent and hides its title. It builds a ProfileDetailPresenter for the id and a
 * ProfilePageView seeded with the profile ProfileProvider returns for it, attaches the view,
 * starts the presenter and asks it to load the profile. The view handles menu setup and menu
 * clicks, and onDestroy releases the presenter.
 */
package com.solvilix.biz.account.user.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.ProfileProvider;
import com.solvilix.biz.account.user.profile.ui.ProfilePageView;
import com.solvilix.biz.account.user.profile.view.presenter.ProfileDetailPresenter;
import com.solvilix.R2;

public class ProfileActivity extends BaseActivity {

    private ProfileDetailPresenter presenter;
    private ProfilePageView view;

    public static Intent createIntent(Context context, String userId) {
        Intent intent = new Intent(context, ProfileActivity.class);
        // This key must match the one read in onCreate, or the activity gets a null user id.
        intent.putExtra("key_user_id", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userId = getIntent().getStringExtra("key_user_id");

        setContentView(R2.layout.biz_activity_studyroom_profile);
        getToolbar().setBackgroundColor(getResources().getColor(android.R.color.transparent));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        presenter = new ProfileDetailPresenter(userId);
        view = new ProfilePageView(this, ProfileProvider.getProfile(getApplication(), userId));
        // The view is attached before start and loadProfile, so it is already in place when those
        // calls run.
        presenter.attachPlugin(view);
        presenter.start();
        presenter.loadProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs before each time the menu is shown, so the view gets the
        // chance to adjust the menu each time.
        return view.createMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the view does not handle fall through to the BaseActivity handling.
        return view.handleMenuItem(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
