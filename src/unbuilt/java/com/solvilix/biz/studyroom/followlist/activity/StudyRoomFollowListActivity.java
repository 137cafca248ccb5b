/*
 * Opens the list of a user's follow relations. createIntent packs a relation type and a user id as
 * extras. onCreate reads them back, builds the presenter with its model and the view, binds it to
 * the activity lifecycle, attaches it and then loads the list. onDestroy detaches the presenter.
 */
package com.solvilix.biz.studyroom.followlist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.studyroom.followlist.model.impl.StudyRoomFollowListModel;
import com.solvilix.biz.studyroom.followlist.presenter.StudyRoomFollowListPresenter;
import com.solvilix.biz.studyroom.followlist.presenter.impl.StudyRoomFollowListPresenterImpl;
import com.solvilix.biz.studyroom.followlist.view.impl.StudyRoomFollowListViewImpl;
import com.solvilix.R2;

public class StudyRoomFollowListActivity extends BaseActivity {

    /**
     * Extra keys shared by createIntent and onCreate; both sides must use the same names.
     */
    public static String EXTRA_TYPE = "TYPE";

    public static String EXTRA_ID = "ID";

    private StudyRoomFollowListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the view is built, since StudyRoomFollowListViewImpl looks up its container
        // in this layout.
        setContentView(R2.layout.biz_activity_studyroom_profile_userlist);

        presenter = new StudyRoomFollowListPresenterImpl();

        // Falls back to 1 when the extra is missing; the user id below is null in that case.
        int relationType = getIntent().getIntExtra(EXTRA_TYPE, 1);
        String userId = getIntent().getStringExtra(EXTRA_ID);

        StudyRoomFollowListViewImpl view = new StudyRoomFollowListViewImpl(this);
        presenter.setModel(new StudyRoomFollowListModel());
        presenter.setView(view);
        presenter.bindLifecycle(getLifecycleBinder());
        presenter.attach();
        // Runs last, once the model, view and lifecycle binding are all in place.
        presenter.loadList(userId, relationType);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    public static Intent createIntent(Context context, int relationType, String userId) {
        Intent intent = new Intent(context, StudyRoomFollowListActivity.class);
        intent.putExtra(EXTRA_TYPE, relationType);
        intent.putExtra(EXTRA_ID, userId);
        return intent;
    }
}
