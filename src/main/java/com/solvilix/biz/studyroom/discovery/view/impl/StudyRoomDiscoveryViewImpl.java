/*
 * Android side of the discovery home page. It adds a content view to the activity's container and
 * inflates a header holding a flow layout of tag chips and a change-tag control. showTags rebuilds
 * the chips from a list and showEmptyView clears them; a chip tap is sent to the presenter, and
 * showTag opens the tag detail page. The toolbar's search item opens the search page. tagLayout is
 * assigned only in getHeaderView, so the header must be built before showTags or showEmptyView is
 * called.
 */
package com.solvilix.biz.studyroom.discovery.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solvilix.R;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.misc.cview.SimpleFlowLayout;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;
import com.solvilix.bay.biz.studyroom.common.utils.StudyRoomTagViews;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomSearchActivity;
import com.solvilix.biz.studyroom.discovery.activity.StudyRoomTagDetailActivity;
import com.solvilix.bay.biz.studyroom.discovery.presenter.listener.DiscoveryPostsView;
import com.solvilix.bay.biz.studyroom.discovery.view.StudyRoomDiscoveryView;

import java.util.List;

public class StudyRoomDiscoveryViewImpl extends SBMvpView<DiscoveryPostsView> implements StudyRoomDiscoveryView {

    private Activity activity;
    private RelativeLayout container;
    private SimpleFlowLayout tagLayout;

    public StudyRoomDiscoveryViewImpl(Activity activity) {
        super(activity);
        this.activity = activity;
        // The container is looked up at construction, so the activity must already have set its
        // layout; the discovery activity calls setContentView before creating this view.
        this.container = (RelativeLayout) activity.findViewById(R.id.container);
    }

    @Override
    public void setHeaderView(View contentView) {
        // The content view fills the container in both directions.
        container.addView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getHeaderView() {
        // Inflated with no parent, so the header is not attached here and gets its layout params
        // from whatever later adds it.
        View header = LayoutInflater.from(activity).inflate(R.layout.biz_layout_studyroom_discovery_header, null);
        tagLayout = (SimpleFlowLayout) header.findViewById(R.id.layout_studyroom_discovery_item_tags);

        header.findViewById(R.id.view_studyroom_discovery_change_tag)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the change-tag control calls the presenter's showLoading; the
                        // view makes no request of its own.
                        getPresenter().showLoading();
                    }
                });
        return header;
    }

    @Override
    protected int getIndicatorViewId() {
        return R.id.indicator_wrapper;
    }

    @Override
    public void showTags(List<StudyRoomTag> tags) {
        // Old chips are removed first, so each call replaces the set rather than appending to it.
        tagLayout.removeAllViews();
        // The loop variable is final so each chip's listener captures its own tag.
        for (final StudyRoomTag tag : tags) {
            StudyRoomTagViews.addTagView(
                    activity,
                    tagLayout,
                    tag,
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap goes through the presenter instead of calling showTag below
                            // directly.
                            getPresenter().showTag(tag);
                        }
                    },
                    null
            );
        }
    }

    @Override
    public void openSearch() {
        getActivity().startActivity(new Intent(getActivity(), StudyRoomSearchActivity.class));
    }

    @Override
    public void showTag(StudyRoomTag tag) {
        // The whole tag is passed, and createIntent serialises it to JSON, so the detail page can
        // show it without fetching it again.
        activity.startActivity(StudyRoomTagDetailActivity.createIntent(activity, tag));
    }

    @Override
    public void showEmptyView() {
        tagLayout.removeAllViews();
    }

    public boolean createMenu(Toolbar toolbar, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.biz_actionbar_studyroom_discovery, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    public boolean handleMenuItem(MenuItem menuItem) {
        // Only the search item is handled here; returning false for others lets the activity's
        // default handling run.
        if (menuItem.getItemId() == R.id.search) {
            openSearch();
            return true;
        }
        return false;
    }
}
