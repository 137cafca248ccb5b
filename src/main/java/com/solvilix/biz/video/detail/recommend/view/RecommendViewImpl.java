/*
 * Builds the more-videos tab entirely in code: a RecyclerView with a vertical LinearLayoutManager
 * and a MoreVideoAdapter, handed out as the root view for the host to place. Row taps come from
 * the adapter and go by position to whatever event listener is set when the tap happens, so a
 * listener set after construction still hears them. setItems passes the list to the adapter, and
 * openVideoDetail starts a VideoDetailActivity for the given program id.
 */
package com.solvilix.biz.video.detail.recommend.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.video.detail.comment.adapter.MoreVideoAdapter;
import com.solvilix.biz.video.detail.thiz.activity.VideoDetailActivity;

import java.util.List;

/** The more-videos tab: a list of MoreVideoAdapter rows; taps go to the event listener. */
public class RecommendViewImpl extends SBMvpView<BaseRecyclerAdapter.OnItemClickListener> implements RecommendView {

    private final RecyclerView list;
    private final MoreVideoAdapter adapter;

    public RecommendViewImpl(Activity activity) {
        super(activity);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MoreVideoAdapter(activity);
        adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps made before any event listener is set are dropped.
                if (getEventListener() != null) {
                    getEventListener().onItemClick(position);
                }
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    public View getRootView() {
        return list;
    }

    @Override
    public void setItems(List<RecommendItem> items) {
        adapter.setData(items);
    }

    @Override
    public void openVideoDetail(String videoId) {
        getActivity().startActivity(VideoDetailActivity.createIntent(getActivity(), videoId));
    }
}
