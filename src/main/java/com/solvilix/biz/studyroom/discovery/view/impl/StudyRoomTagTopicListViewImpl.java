/*
 * Shows tags in a LoadingRecyclerView through a StudyRoomTagAdapter created in the constructor. A
 * tag click goes to the presenter's showTag, and this view's own showTag opens the detail screen
 * for that tag. showTags hands a list to the adapter's setData and appendTags hands one to
 * addData, while setLoadingView and showEmptyView pass straight to the recycler view.
 */
package com.solvilix.biz.studyroom.discovery.view.impl;

import android.app.Activity;

import com.solvilix.R2;
import com.solvilix.biz.common.cview.loading.LoadingPresenter;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomTagDetailActivity;
import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.TagListView;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomTagTopicListView;
import com.solvilix.biz.studyroom.discovery.view.StudyRoomTagAdapter;

import java.util.List;

public class StudyRoomTagTopicListViewImpl extends SBMvpView<TagListView> implements StudyRoomTagTopicListView {

    private LoadingRecyclerView recyclerView;

    private StudyRoomTagAdapter adapter;

    /**
     * Position clicks do nothing; only tag clicks reach the presenter.
     */
    private StudyRoomTagAdapter.OnTagClickListener listener = new StudyRoomTagAdapter.OnTagClickListener() {
        @Override
        public void onItemClick(int position) {

        }

        @Override
        public void onTagClick(StudyRoomTag tag) {
            getPresenter().showTag(tag);
        }
    };

    public StudyRoomTagTopicListViewImpl(Activity activity) {
        super(activity);

        this.recyclerView = (LoadingRecyclerView) activity.findViewById(R2.id.list);

        this.adapter = new StudyRoomTagAdapter(activity);
        this.adapter.setOnTagClickListener(listener);

        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void showTags(List<StudyRoomTag> tags) {
        adapter.setData(tags);
    }

    @Override
    public void showTag(StudyRoomTag tag) {
        // The chosen tag travels to the detail activity inside the intent that createIntent
        // builds.
        getActivity().startActivity(StudyRoomTagDetailActivity.createIntent(getActivity(), tag));
    }

    @Override
    public void setLoadingView(LoadingPresenter listener) {
        recyclerView.setListener(listener);
    }

    @Override
    public void showEmptyView() {
        // Calls refresh on the recycler view rather than showing a separate empty view.
        recyclerView.refresh();
    }

    @Override
    public void appendTags(List<StudyRoomTag> tags) {
        adapter.addData(tags);
    }
}
