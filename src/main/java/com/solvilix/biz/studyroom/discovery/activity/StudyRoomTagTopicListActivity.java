/*
 * Shows the page listing all topic tags. onCreate wires a TagListPresenterImpl to a discovery
 * model, a StudyRoomTagTopicListViewImpl and the MVP host, creates it and asks for the first load.
 * The view is handed straight to the presenter rather than kept in a field, and onDestroy destroys
 * the presenter.
 */
package com.solvilix.biz.studyroom.discovery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvilix.R;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.bay.biz.studyroom.discovery.model.StudyRoomDiscoveryModel;
import com.solvilix.bay.biz.studyroom.discovery.presenter.impl.TagListPresenterImpl;
import com.solvilix.biz.studyroom.discovery.view.impl.StudyRoomTagTopicListViewImpl;

/**
 * 全部话题页面
 *
 */
public class StudyRoomTagTopicListActivity extends BaseActivity {

    private TagListPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_activity_tag_topic_list);

        presenter = new TagListPresenterImpl();

        presenter.setModel(new StudyRoomDiscoveryModel());
        presenter.setView(new StudyRoomTagTopicListViewImpl(this));
        presenter.setHost(initMvp());
        presenter.create();

        // The first load is requested only after create(), once model, view and host are all in
        // place.
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    /**
     * CLEAR_TOP brings back an instance already in the task, closing whatever was above it,
     * instead of adding a second list page.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, StudyRoomTagTopicListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
