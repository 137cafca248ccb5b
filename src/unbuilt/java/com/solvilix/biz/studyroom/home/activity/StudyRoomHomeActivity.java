/*
 * Builds the study room home screen: a presenter gets a new model, a view built from this
 * activity's layout and the activity's empty state, then is started with init and loadData. Resume
 * and destroy go to the presenter, and toolbar menu work goes to the view. A back press is first
 * offered to every BackPressInterceptor child.
 */
package com.solvilix.biz.studyroom.home.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.R2;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.studyroom.common.mvp.post.presenter.BackPressInterceptor;
import com.solvilix.biz.studyroom.home.model.impl.StudyRoomHomeModel;
import com.solvilix.biz.studyroom.home.presenter.impl.StudyRoomHomePresenterImpl;
import com.solvilix.biz.studyroom.home.view.impl.StudyRoomHomeViewImpl;

public class StudyRoomHomeActivity extends BaseActivity {

    private StudyRoomHomePresenterImpl presenter;
    private StudyRoomHomeViewImpl view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before the view is built, since its constructor finds its
        // widgets in it.
        setContentView(R2.layout.biz_activity_studyroom_home);
        getActionBarHelper().setDisplayHomeAsUpEnabled(false);

        presenter = new StudyRoomHomePresenterImpl();
        view = new StudyRoomHomeViewImpl(this);

        presenter.setModel(new StudyRoomHomeModel());
        presenter.setView(view);
        presenter.setEmptyState(getEmptyState());
        // Model, view and empty state are all given before init, and loading starts only after
        // init.
        presenter.init();
        presenter.loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return view.setupToolbarMenu(getToolbar(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the view does not claim fall back to the base activity's handling.
        return view.handleMenuItem(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // every interceptor is asked; the activity only closes if none of them consumed the event
        boolean handled = false;
        for (BackPressInterceptor interceptor : findChildren(BackPressInterceptor.class)) {
            handled |= interceptor.intercept(null);
        }
        if (!handled) {
            super.onBackPressed();
        }
    }
}
