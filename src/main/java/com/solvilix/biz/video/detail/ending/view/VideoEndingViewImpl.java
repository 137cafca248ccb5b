/*
 * Android implementation of the ending screen, built on views that already exist in the activity
 * layout under the ending root. The constructor looks up every child once and routes button clicks
 * through a single onClick that forwards them to the presenter's EndingEventListener. It also sets
 * up a horizontal RecyclerView whose item taps become onVideoClick calls with the adapter
 * position. bindState only applies visibility and passes the video list to the adapter. Showing or
 * hiding the whole panel happens separately through setRootVisible.
 */
package com.solvilix.biz.video.detail.ending.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.video.VideoResources;
import com.solvilix.biz.video.detail.ending.adapter.EndingAdapter;
import com.solvilix.biz.video.detail.ending.presenter.EndingEventListener;
import com.solvilix.biz.video.detail.thiz.activity.VideoDetailActivity;
import com.solvilix.biz.video.misc.activity.VideoWordsEntranceActivity;

public class VideoEndingViewImpl extends SBMvpView<EndingEventListener> implements View.OnClickListener, EndingView {

    private View rootView;

    private View againButton;
    /**
     * The share button gets no click listener. bindState only shows or hides it.
     */
    private View shareButton;
    private View moreContainer;
    private View allButton;

    private View qzoneButton;
    private View wechatButton;
    private View weiboButton;
    private View momentsButton;

    private EndingAdapter adapter;

    public VideoEndingViewImpl(Activity activity) {
        super(activity);

        // The root is found in the activity, so the activity's layout must already be set before
        // this constructor runs. Otherwise the root is null and every lookup below fails.
        rootView = activity.findViewById(VideoResources.id.video_detail_ending_root);

        againButton = rootView.findViewById(VideoResources.id.video_detail_ending_again);
        shareButton = rootView.findViewById(VideoResources.id.video_detail_ending_share);
        moreContainer = rootView.findViewById(VideoResources.id.video_detail_ending_container_more);

        // The RecyclerView is needed only during setup, so it is kept as a local variable.
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(VideoResources.id.video_detail_ending_recycler_view);
        allButton = rootView.findViewById(VideoResources.id.video_detail_ending_all);

        qzoneButton = rootView.findViewById(VideoResources.id.video_detail_ending_qzone_share);
        wechatButton = rootView.findViewById(VideoResources.id.video_detail_ending_wechat_share);
        weiboButton = rootView.findViewById(VideoResources.id.video_detail_ending_weibo_share);
        momentsButton = rootView.findViewById(VideoResources.id.video_detail_ending_wechat_moments_share);

        againButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);

        adapter = new EndingAdapter(activity);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // The adapter position goes straight to the presenter, which bounds-checks it against its
        // own program list.
        adapter.setListener(new EndingAdapter.EndingItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The listener may not be set until the presenter binds, so each forward first
                // checks it for null.
                if (getEventListener() != null) {
                    getEventListener().onVideoClick(position);
                }
            }
        });

    }

    @Override
    public void bindState(EndingView.EndingState state) {
        // hasMore controls only the visibility of the more container.
        if (state.hasMore) {
            moreContainer.setVisibility(View.VISIBLE);
        } else {
            moreContainer.setVisibility(View.GONE);
        }

        // The share row is hidden only when all four flags are false. For example, if WeChat is
        // missing but Weibo is enabled, the row stays visible with only the Weibo button.
        if (!state.qzoneEnabled && !state.wechatEnabled && !state.weiboEnabled && !state.momentsEnabled) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }

        qzoneButton.setVisibility(state.qzoneEnabled ? View.VISIBLE : View.GONE);
        wechatButton.setVisibility(state.wechatEnabled ? View.VISIBLE : View.GONE);
        weiboButton.setVisibility(state.weiboEnabled ? View.VISIBLE : View.GONE);
        momentsButton.setVisibility(state.momentsEnabled ? View.VISIBLE : View.GONE);

        // The list is the presenter's converted items. The adapter casts each element to
        // EndingRelatedVideo when binding.
        adapter.setData(state.videos);
    }

    @Override
    public void setRootVisible(boolean visible) {
        // This toggles the whole ending panel and leaves the state set by bindState untouched.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openWordsEntrance() {
        this.getActivity().startActivity(VideoWordsEntranceActivity.newIntent(getActivity(), ""));
    }

    @Override
    public void openVideoDetail(String videoId) {
        this.getActivity().startActivity(VideoDetailActivity.newIntent(getActivity(), videoId));
    }

    /**
     * Hides the more container and shows the again button. A later bindState with hasMore true
     * shows the container again, while the again button is never hidden in this class.
     */
    @Override
    public void showAgainButton() {
        againButton.setVisibility(View.VISIBLE);
        moreContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields. A view without a branch, such
        // as the share button, does nothing here.
        if (v == allButton) {
            if (getEventListener() != null) {
                getEventListener().onAllClick();
            }
        } else if (v == againButton) {
            if (getEventListener() != null) {
                getEventListener().onAgainClick();
            }
        } else if (v == qzoneButton) {
            if (getEventListener() != null) {
                getEventListener().onQzoneShareClick();
            }
        } else if (v == momentsButton) {
            if (getEventListener() != null) {
                getEventListener().onMomentsShareClick();
            }
        } else if (v == weiboButton) {
            if (getEventListener() != null) {
                getEventListener().onWeiboShareClick();
            }
        } else if (v == wechatButton) {
            if (getEventListener() != null) {
                getEventListener().onWechatShareClick();
            }
        }
    }

}
