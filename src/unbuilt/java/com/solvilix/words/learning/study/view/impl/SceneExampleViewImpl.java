/*
 * Shows a word's scene examples in a RecyclerView, with loading, error, content and no-network
 * states, driven by a SceneExamplePresenter. Actions in adapter rows (example action, vote, retry)
 * go to the presenter and are dropped while it is null. "More examples" and row clicks open the
 * list and detail screens instead. pendingPosition links a row click to the next onExampleUpdated
 * call, so the vote and comment changes made on the detail screen are applied to that row.
 * updateVoteState applies vote results the presenter reports for a row in the list itself.
 */
package com.solvilix.words.learning.study.view.impl;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.ui.cview.indicator.IndicatorWrapper;
import com.solvilix.words.R;
import com.solvilix.words.common.model.SceneExample;
import com.solvilix.words.learning.scene.common.event.SceneExampleVoteResult;
import com.solvilix.words.learning.scene.detail.SceneExampleDetailActivity;
import com.solvilix.words.learning.scene.list.SceneExampleListActivity;
import com.solvilix.words.learning.study.presenter.scene.SceneExamplePresenter;
import com.solvilix.words.learning.study.view.SceneExampleView;
import com.solvilix.words.learning.study.view.adapter.SceneExampleAdapter;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SceneExampleViewImpl extends SBMvpView<SceneExamplePresenter>
        implements View.OnClickListener, SceneExampleView {

    private final View rootView;
    private final Context context;
    private final IndicatorWrapper stateLayout;
    private final SceneExampleAdapter adapter;
    private final RecyclerView recyclerView;
    private final View internetHangUpView;
    //滑到详情页可能会修改顶和评论数, 需要记录该item的position
    private int pendingPosition = -1;

    public SceneExampleViewImpl(Activity activity) {
        super(activity);
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_review_scene_example, null);
        context = rootView.getContext();
        // Wraps the list container so one indicator can switch between the loading, error and
        // content views.
        stateLayout = IndicatorWrapper.wrap(rootView.findViewById(R.id.container_scene_example));
        adapter = new SceneExampleAdapter(context);
        adapter.setActionsEnabled(true);

        recyclerView = rootView.findViewById(R.id.scene_example_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        final RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // A zero change duration lets notifyItemChanged after a vote redraw the row at once, with
        // no crossfade.
        itemAnimator.setChangeDuration(0);

        adapter.setListener(new SceneExampleAdapter.OnExampleActionListener() {
            @Override
            public void onExampleAction(String id, int position) {
                if (getPresenter() != null) {
                    getPresenter().handleExampleAction(id, position);
                }
            }

            @Override
            public void onVote(int position, String id, boolean isVotedUp) {
                if(getPresenter() != null){
                    getPresenter().vote(position, id, isVotedUp);
                }
            }

            @Override
            public void onMoreExamples(long vocabId, String word) {
                // Only the word is checked; a blank word shows an error toast instead of opening
                // the list, whatever the vocabId.
                if (StringUtils.isNotBlank(word)) {
                    getActivity().startActivity(SceneExampleListActivity.newIntent(context, vocabId, word));
                } else {
                    showToast("参数有误");
                }
            }

            @Override
            public void onExampleClick(int position, SceneExample example) {
                if (example != null) {
                    // Remembers which row opened the detail screen, so the result that comes back
                    // can be written into that row.
                    pendingPosition = position;
                    getActivity().startActivity(SceneExampleDetailActivity.createIntent(getActivity(), example, true));
                } else {
                    showToast("参数有误");
                }
            }
        });

        internetHangUpView = rootView.findViewById(R.id.scene_example_internet_hang_up);
        rootView.findViewById(R.id.retry).setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
    }

    @Override
    public void showError() {
        if (stateLayout != null) {
            stateLayout.showError();
        }
    }

    @Override
    public void showContent() {
        if (stateLayout != null) {
            stateLayout.showContent();
        }
    }

    @Override
    public void setExamples(List<SceneExample> list) {
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    @Override
    public void updateVoteState(String id, boolean isVotedUp, int position) {
        // Accepts only indexes inside the adapter; with 5 items, 0 through 4 pass and anything
        // else is ignored.
        if (adapter != null && position <= adapter.getItemCount() - 1 && position >= 0) {
            SceneExample sceneExample = (SceneExample) adapter.getItem(position);
            // Voting up clears any down-vote and adds one, so 3 becomes 4. Removing the vote
            // subtracts one, 4 back to 3, and leaves isVotedDown untouched.
            sceneExample.isVotedUp = isVotedUp;
            if (isVotedUp) {
                sceneExample.isVotedDown = false;
                sceneExample.numVoteUp += 1;
            } else {
                sceneExample.numVoteUp -= 1;
            }
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void setInternetHangUpVisible(boolean visible) {
        if (internetHangUpView != null) {
            internetHangUpView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onExampleUpdated(SceneExampleVoteResult result) {
        // Does nothing unless a row click opened the detail screen, since -1 marks that no row is
        // pending.
        if (pendingPosition != -1 && adapter != null) {
            SceneExample oldExample = (SceneExample) adapter.getItem(pendingPosition);
            SceneExample example = result.getExample();
            // The result is discarded when the row now holds a different example, for instance
            // after a reload, or when either side is null; StringUtils.equals also treats two null
            // ids as equal.
            if (oldExample == null || example == null ||
                    !StringUtils.equals(oldExample.id, example.id)) {
                pendingPosition = -1;
                return;
            }
            // A down-vote made on the detail screen reloads the whole list through the presenter
            // instead of patching the row. The return skips the reset below.
            if (example.isVotedDown) {
                showToast("操作成功");
                if (getPresenter() != null) {
                    getPresenter().reload();
                }
                return;
            } else {
                // Copies the vote state and counts from the returned example into the adapter's
                // own item object, then redraws just that row.
                oldExample.isVotedUp = example.isVotedUp;
                oldExample.numVoteUp = example.numVoteUp;
                oldExample.numComment = example.numComment;
                adapter.notifyItemChanged(pendingPosition);
            }
        }
        // Cleared so that a later result with no new row click is ignored.
        pendingPosition = -1;
    }

    @Override
    public void clearExamples() {
        if(adapter != null){
            adapter.clearData();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button registers this listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.retry:
                if (getPresenter() != null) {
                    getPresenter().retry();
                }
                break;
            default:
                break;
        }
    }

}
