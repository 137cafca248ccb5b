/*
 * Runs the study-room discovery home page. onCreate sets the layout and toolbar title, then wires
 * a DiscoveryPostsPresenterImpl to a StudyRoomDiscoveryModel, a StudyRoomDiscoveryViewImpl and the
 * MVP host, creates it and starts the first load. Menu inflation and menu clicks go to the view. A
 * back press is first offered to the registered PostPermissionCallback presenters. onDestroy
 * clears the view and destroys the presenter.
 */
package com.solvilix.biz.studyroom.discovery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPermissionCallback;
import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.presenter.impl.DiscoveryPostsPresenterImpl;
import com.solvilix.biz.studyroom.discovery.view.impl.StudyRoomDiscoveryViewImpl;

/**
 * 学习圈发现模块-首页
 *
 */
public class StudyRoomDiscoveryActivity extends BaseActivity {

    /**
     * CLEAR_TOP reuses an instance already in the task and removes the activities above it, so
     * repeated opens do not stack copies of this page.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, StudyRoomDiscoveryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private DiscoveryPostsPresenterImpl presenter;
    private StudyRoomDiscoveryViewImpl view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_studyroom_discovery);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getToolbar().setTitle(R.string.biz_text_studyroom_discovery_title);

        presenter = new DiscoveryPostsPresenterImpl();
        view = new StudyRoomDiscoveryViewImpl(this);

        // Model, view and host are all set before create(), and refresh() is called only after
        // create().
        presenter.setModel(new StudyRoomDiscoveryModel());
        presenter.setView(view);
        presenter.setHost(initMvp());
        presenter.create();

        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        view = null;
        presenter.destroy();
    }

    @Override
    public void onBackPressed() {
        // every interceptor is asked, back is handled if any of them consumed it
        boolean intercepted = false;
        for (PostPermissionCallback interceptor : getPresenters(PostPermissionCallback.class)) {
            // The call comes before "||" on purpose: once intercepted is true, "intercepted ||
            // create(null)" would short-circuit and skip the remaining interceptors.
            intercepted = interceptor.create(null) || intercepted;
        }
        if (!intercepted) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The view's createMenu always returns true, so the menu is always shown.
        return view.createMenu(getToolbar(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The view handles only the search item and returns false for any other, which then falls
        // through to the default handling.
        return view.handleMenuItem(item) || super.onOptionsItemSelected(item);
    }
}
