/*
 * Runs the study-room search page by wiring a DiscoveryTabPresenterImpl to a discovery model, a
 * StudyRoomSearchViewImpl and the MVP host, then creating and refreshing it. The view is kept only
 * as a local variable, so the activity holds just the presenter, which it destroys in onDestroy.
 */
package com.solvilix.biz.studyroom.discovery.activity;

import android.os.Bundle;

import com.solvilix.R;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.presenter.impl.DiscoveryTabPresenterImpl;
import com.solvilix.biz.studyroom.discovery.view.impl.StudyRoomSearchViewImpl;

/**
 * 学习圈搜索模块-搜索页面
 *
 */
public class StudyRoomSearchActivity extends BaseActivity {

    private DiscoveryTabPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_studyroom_search);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        presenter = new DiscoveryTabPresenterImpl();
        StudyRoomSearchViewImpl view = new StudyRoomSearchViewImpl(this);

        presenter.setModel(new StudyRoomDiscoveryModel());
        presenter.setView(view);
        presenter.setHost(initMvp());
        presenter.create();

        presenter.refresh();

        // The toolbar is filled only after the presenter is wired and created, because the spinner
        // and search-box listeners installed here call the presenter.
        view.setupToolbar(getToolbar());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
