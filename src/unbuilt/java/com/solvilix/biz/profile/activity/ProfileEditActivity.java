package com.solvilix.biz.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R2;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.profile.presenter.ProfileEditPresenter;
import com.solvilix.biz.profile.presenter.impl.ProfileEditPresenterImpl;
import com.solvilix.biz.profile.view.ProfileEditView;
import com.solvilix.biz.profile.view.impl.ProfileEditViewImpl;
import com.solvilix.biz.studyroom.common.model.StudyRoomProfile;

public class ProfileEditActivity extends BaseActivity {

    /**
     * Key shared by createIntent and onCreate; the profile travels under it as a JSON string.
     */
    public static String profileExtraKey = "PROFILE";

    private ProfileEditPresenter presenter;
    private ProfileEditView view;
    private StudyRoomProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R2.layout.biz_activity_profile_edit);

        presenter = new ProfileEditPresenterImpl();

        // Without the extra, profile stays null, and that null is passed on to both the view and
        // the presenter.
        if (getIntent().getStringExtra(profileExtraKey) != null) {
            profile = Model.fromJson(getIntent().getStringExtra(profileExtraKey), StudyRoomProfile.class);
        }

        view = new ProfileEditViewImpl(this, profile);
        presenter.attachView(view);
        presenter.init();
        // Called after attachView and init, so the presenter already has its view when it receives
        // the profile.
        presenter.setProfile(profile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return view.setupMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return view.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Serializes the profile to JSON so it fits in a string extra; onCreate parses it back with
     * Model.fromJson.
     */
    public static Intent createIntent(Context context, StudyRoomProfile profile){
        Intent intent = new Intent(context, ProfileEditActivity.class);
        intent.putExtra(profileExtraKey, Model.toJson(profile));
        return intent;
    }
}
