/*
 * Shows a list of topics fetched from the forum repository. The list is requested once the
 * activity exists and again on each swipe-to-refresh. Results go to a TopicListAdapter, and an
 * empty-state view appears when nothing comes back. The refreshing flag, set by setRefreshing at
 * the start and end of a load, keeps a swipe from starting a second request while one is running.
 * Taps on a topic or an author come back from the adapter through TopicActionListener and open the
 * topic detail screen or the author's profile.
 */
package com.solvilix.biz.forum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.forum.activity.TopicDetailActivity;
import com.solvilix.biz.forum.adapter.TopicListAdapter;
import com.solvilix.biz.forum.http.ForumRepository;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.account.user.sdk.AccountSdk;
import com.solvilix.biz.group.sdk.forum.ForumAuthor;
import com.solvilix.biz.group.sdk.forum.TopicDetail;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.List;

import rx.schedulers.Schedulers;

public class ReplyMeFragment extends BizBase implements TopicListAdapter.TopicActionListener {

    private TopicListAdapter adapter;
    private boolean refreshing;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_group_fragment_reply_me, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        int colorPrimary = getResources().getColor(R.color.biz_group_color_298_green_186_green);
        swipeRefreshLayout.setColorSchemeColors(colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores the swipe while a load started by onActivityCreated or an earlier swipe
                // is still running.
                if (!refreshing) {
                    loadReplies();
                }
            }
        });

        emptyContainer = (LinearLayout) view.findViewById(R.id.reply_empty_container);

        adapter = new TopicListAdapter(getActivity(), this);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadReplies();
    }

    private void loadReplies() {
        setRefreshing(true);
        // The request runs on the IO scheduler and results arrive on the main thread; the stream
        // is cut off at the fragment's DESTROY event.
        ForumRepository.getInstance(getActivity()).fetchReplyMeTopics()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<List<TopicDetail>>() {
                    @Override
                    public void onSuccess(List<TopicDetail> data) {
                        handleReplies(data);
                    }

                    public void handleReplies(List<TopicDetail> topics) {
                        // Does nothing unless isActivityAlive reports true, in which case the flag
                        // and spinner are left as they were.
                        if (isActivityAlive()) {
                            // A null or empty result only shows the empty view; the adapter keeps
                            // whatever topics it held before.
                            if (topics == null || topics.isEmpty()) {
                                emptyContainer.setVisibility(View.VISIBLE);
                            } else {
                                adapter.setTopics(topics);
                                emptyContainer.setVisibility(View.GONE);
                            }
                            setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        setRefreshing(false);
                        // A toast with the error message appears only when handleRespException
                        // returns false.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * The flag changes at once, so a swipe arriving right away sees it. The spinner change is
     * posted to the view's queue and so runs later on the UI thread.
     */
    private void setRefreshing(final boolean refreshing) {
        ReplyMeFragment.this.refreshing = refreshing;
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onThreadClick(long topicId, String title) {
        Intent intent = TopicDetailActivity.createIntent(getActivity(), topicId, title, true);
        startActivity(intent);
    }

    @Override
    public void onAuthorClick(ForumAuthor user) {
        Intent i = ServiceRegistry.getInstance().get(AccountSdk.class)
                .getUserProfileIntent(getContext(), String.valueOf(user.id));
        startActivity(i);
    }
}
