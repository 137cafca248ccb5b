/*
 * Base fragment for a list of topic threads. Subclasses implement loadTopics and deliver results
 * through appendTopics or finishLoading. The fragment keeps its own topics list as the adapter's
 * source, shows an empty placeholder when nothing was loaded, and puts a newly added topic ahead
 * of the first non-sticky one. An endless scroll listener requests more topics and manages a
 * load-more footer. A second listener adds up scroll distance to tell a TopicScrollListener to
 * hide or show a header.
 */
package com.solvilix.biz.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.solvilix.biz.AppResources;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.cview.EndlessAbsListScrollListener;
import com.solvilix.biz.common.cview.SolvilixListView;
import com.solvilix.biz.forum.adapter.ThreadListAdapter;
import com.solvilix.biz.forum.activity.TopicDetailActivity;
import com.solvilix.biz.group.sdk.forum.TopicThread;

import java.util.ArrayList;
import java.util.List;

public abstract class TopicListFragment extends BizBase {
    /**
     * The list handed to the adapter after every change; item clicks index into it.
     */
    private List<TopicThread> topics;
    private ThreadListAdapter adapter;
    private SolvilixListView listView;
    private EndlessAbsListScrollListener loadMoreScrollListener;
    private View loadMoreView;
    private LinearLayout emptyContainer;
    private TopicScrollListener scrollCallback;

    public TopicListFragment() {
        this.topics = new ArrayList<>();
        // Built once in the constructor, so the same listener is reused each time onCreateView
        // runs for this instance.
        loadMoreScrollListener = new EndlessAbsListScrollListener() {

            @Override
            protected void onLoadMore() {
                addLoadMoreFooter();
                loadTopics();
            }

            @Override
            protected void onLoadFinished() {
                removeLoadMoreFooter();
            }

            @Override
            protected void onPaused() {
                removeLoadMoreFooter();

            }

            @Override
            protected void onResumed() {
                removeLoadMoreFooter();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layout.biz_group_fragment_group_topic,
                container, false);
        adapter = new ThreadListAdapter(getActivity());

        emptyContainer = (LinearLayout) view.findViewById(AppResources.Id.no_record_container);
        listView = (SolvilixListView) view.findViewById(AppResources.Id.list);
        loadMoreView = LayoutInflater.from(getActivity()).inflate(
                AppResources.Layout.biz_group_item_load_more, null);
        listView.addFooterView(loadMoreView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(loadMoreScrollListener);

        listView.setOnScrollChangedListener(new SolvilixListView.OnScrollChangedListener() {

            // Running totals of downward (positive) and upward (negative) scroll deltas. Crossing
            // 350 in either direction fires a callback and clears both.
            private int downDistance = 0;
            private int upDistance = 0;

            @Override
            public void onScrollChanged(View view, int scrollX, int scrollY) {
                // For example, deltas of 200 and 200 make downDistance 400, which calls
                // onHeaderShow; deltas of -200 and -200 make upDistance -400, which calls
                // onHeaderHide.
                if (scrollY > 0) {
                    downDistance += scrollY;
                } else {
                    upDistance += scrollY;
                }
                if (upDistance <= -350) {
                    if (scrollCallback != null) {
                        scrollCallback.onHeaderHide();
                    }
                    resetDistances();
                }
                if (downDistance >= 350) {
                    if (scrollCallback != null) {
                        scrollCallback.onHeaderShow();
                    }
                    resetDistances();
                }
            }

            private void resetDistances() {
                upDistance = 0;
                downDistance = 0;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTopics();
    }

    public void appendTopics(List<TopicThread> newTopics, boolean finish) {
        if (!isActivityAlive()) {
            return;
        }

        // An empty batch leaves the current list and its visibility untouched.
        if (!newTopics.isEmpty()) {
            topics.addAll(newTopics);
            adapter.setThreads(topics);
            emptyContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        if (finish) {
            loadMoreScrollListener.pause();
            // The empty placeholder appears only once loading has finished with no topics at all.
            if (topics.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
            }
        } else {
            loadMoreScrollListener.finishLoading();
        }
    }

    /**
     * Inserts before the first non-sticky topic, so sticky topics stay on top: [S, S, N] becomes
     * [S, S, new, N]. Unlike appendTopics, it does not check isActivityAlive.
     */
    public void addTopic(TopicThread topic) {
        if (!topics.isEmpty()) {
            boolean inserted = false;
            for (int i = 0; i < topics.size(); i++) {
                if (!topics.get(i).sticky) {
                    topics.add(i, topic);
                    inserted = true;
                    break;
                }
            }
            // every existing topic is sticky: place the new one after them
            if (!inserted) {
                topics.add(topic);
            }
        } else {
            topics.add(topic);
        }
        listView.setVisibility(View.VISIBLE);
        adapter.setThreads(topics);
        emptyContainer.setVisibility(View.GONE);
    }

    public void finishLoading() {
        if (!isActivityAlive()) {
            return;
        }

        loadMoreScrollListener.finishLoading();
    }

    public abstract void loadTopics();

    private void addLoadMoreFooter() {
        if (listView != null && loadMoreView != null && listView.getFooterViewsCount() < 1) {
            listView.addFooterView(loadMoreView);
        }
    }

    private void removeLoadMoreFooter() {
        if (listView != null && loadMoreView != null && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(loadMoreView);
        }
    }

    protected AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions outside topics, such as the footer row after the last topic, are
                    // ignored.
                    if (position < 0 || position >= topics.size()) {
                        return;
                    }
                    TopicThread topic = topics.get(position);
                    Intent intent = TopicDetailActivity.createIntent(getActivity(), topic.id, topic.title);
                    startActivity(intent);
                }
            };

    public interface TopicScrollListener {
        void onHeaderHide();

        void onHeaderShow();

    }

    /**
     * Optional. Scroll thresholds still reset while it is null, but no callback fires.
     */
    public void setScrollCallback(TopicScrollListener listener) {
        this.scrollCallback = listener;
    }

}
