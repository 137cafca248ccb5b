/*
 * Hosts the study room home screen. onCreate gives a StudyRoomHomePresenterImpl its model, view
 * and host, then creates it and refreshes it. Later lifecycle calls go to the presenter, and menu
 * calls go to the home view.
 */
package com.solvilix.bay.biz.studyroom.home.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.solvilix.bay.biz.studyroom.R;
import com.solvilix.bay.biz.studyroom.common.mvp.post.presenter.PostPermissionCallback;
import com.solvilix.bay.biz.studyroom.home.model.impl.StudyRoomHomeModelImpl;
import com.solvilix.bay.biz.studyroom.home.presenter.impl.StudyRoomHomePresenterImpl;
import com.solvilix.bay.biz.studyroom.home.view.impl.StudyRoomHomeViewImpl;
import com.solvilix.biz.common.BizActivity;

public class StudyRoomHomeActivity extends BizActivity {

  private StudyRoomHomePresenterImpl mPresenter;
  private StudyRoomHomeViewImpl mHomeView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.biz_studyroom_activity_studyroom_home);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    mPresenter = new StudyRoomHomePresenterImpl();
    mHomeView = new StudyRoomHomeViewImpl(this);
    mPresenter.setModel(new StudyRoomHomeModelImpl());
    mPresenter.setView(mHomeView);
    mPresenter.setHost(initMvp());
    // create() must follow setModel, setView and setHost, because the presenter's onCreate reads
    // the view and host. refresh() comes last because it uses the child presenters that create()
    // builds.
    mPresenter.create();
    mPresenter.refresh();
  }

  @Override protected Toolbar findToolbar() {
    return (Toolbar) findViewById(R.id.toolbar_white);
  }

  @Override protected void onResume() {
    super.onResume();
    if (mPresenter != null) {
      // Each return to the screen fetches the unread message count again, so the badge picks up
      // changes made on other screens.
      mPresenter.loadMessageCount();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mPresenter.destroy();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // The home view builds the menu on the toolbar returned by ensureToolbar().
    return mHomeView.createOptionsMenu(ensureToolbar(), menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The base class handles the item only when the home view did not claim it.
    return mHomeView.selectOptionsItem(item) || super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    boolean back = false;
    // every callback is asked, even after one of them has consumed the press
    for (PostPermissionCallback callback : getPresenters(PostPermissionCallback.class)) {
      // The call sits on the left of the ||, so it runs on every pass; written as back || ...,
      // later callbacks would be skipped once one returned true.
      back = callback.create(null) || back;
    }
    // The activity closes only when no callback returned true.
    if (!back) {
      super.onBackPressed();
    }
  }
}
