/*
 * Renders the forum home screen as a status indicator wrapping a list. The list header holds a row
 * of forum entries and the items are hot threads. The view keeps the page counter and a
 * deduplicated, growing thread list, and each showHotThreads call advances the page and appends
 * threads not seen before. An endless-scroll listener asks for more through onLoadMore and shows a
 * footer while loading. showHotThreads and showError then finish or pause that listener. Tapping
 * an entry opens a forum's screen or a thread's detail screen.
 */
package com.solvilix.biz.forum.view.impl;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.cview.EndlessAbsListScrollListener;
import com.solvilix.biz.AppResources;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.forum.activity.ForumActivity;
import com.solvilix.biz.forum.activity.TopicDetailActivity;
import com.solvilix.biz.forum.adapter.ThreadListAdapter;
import com.solvilix.biz.forum.view.ForumHomeView;
import com.solvilix.biz.group.sdk.forum.Forum;
import com.solvilix.biz.group.sdk.forum.HotThreadPage;
import com.solvilix.biz.group.sdk.forum.TopicThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 论坛首页View实现
 *
 */
public class ForumHomeViewImpl implements ForumHomeView {

    private IndicatorWrapper indicator;
    private ListView listView;
    private LinearLayout forumTypeContainer;
    private View loadMoreView;

    private ThreadListAdapter adapter;
    private RequestManager glideRequestManager;
    private ForumHomeViewListener viewListener;
    /**
     * Ids of threads already in threads, so a thread returned on more than one page is added only
     * once.
     */
    private Set<Long> loadedThreadIds = new HashSet<>();
    /**
     * Accumulates across pages in arrival order and is handed to the adapter whole after each
     * page.
     */
    private List<TopicThread> threads = new ArrayList<>();
    /**
     * The page to request next. It starts at 1 and is incremented by every showHotThreads call,
     * including one for an empty page.
     */
    private int page = 1;
    private Context context;

    public ForumHomeViewImpl(View rootView) {
        this.context = rootView.getContext();
        this.glideRequestManager = Glide.with(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        indicator = (IndicatorWrapper) rootView.findViewById(AppResources.Id.indicator_wrapper);
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                if (viewListener != null) {
                    viewListener.onRetry();
                }
            }
        });
        listView = (ListView) rootView.findViewById(AppResources.Id.forum_home_hot_thread_list);
        listView.setOnScrollListener(loadMoreListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from parent.getAdapter() because addHeaderView wraps the adapter,
                // so positions count the header. Position 0 is the header, whose item is null, and
                // the null check skips it.
                TopicThread thread = (TopicThread) parent.getAdapter().getItem(position);
                if (thread != null) {
                    Intent intent = TopicDetailActivity.createIntent(context, thread.id, thread.title);
                    context.startActivity(intent);
                }
            }
        });
        // The header is added before setAdapter, since older platform versions throw if
        // addHeaderView is called after an adapter is set.
        listView.addHeaderView(inflater.inflate(AppResources.Layout2.biz_group_layout_forum_home_header, null));

        forumTypeContainer = (LinearLayout) rootView.findViewById(AppResources.Id.forum_home_forum_type_container);
        loadMoreView = inflater.inflate(AppResources.Layout2.biz_group_item_load_more, null);
        adapter = new ThreadListAdapter(context);
        listView.setAdapter(adapter);

    }

    @Override
    public void showLoading() {
        if (indicator != null) {
            indicator.showLoading();
        }

    }

    @Override
    public void showContent() {
        if (indicator != null) {
            indicator.showContent();
        }
    }

    /**
     * Switches the indicator to its failure state. That state's failure listener, set in the
     * constructor, is what calls onRetry.
     */
    public void hideLoading() {
        if (indicator != null) {
            indicator.showFailure();
        }
    }

    @Override
    public void showError(RespException exception) {
        // A page above 1 means at least one page was already shown, because only showHotThreads
        // advances it. A first-page failure leaves the load-more listener untouched.
        hideLoading();
        // A later page's failure keeps the threads shown and ends the load-more, so that the next
        // scroll to the end asks for the page again.
        if (page > 1) {
            loadMoreListener.finishLoading();
        }
    }

    @Override
    public void setViewListener(ForumHomeViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void showForums(final List<Forum> forums) {
        // Clearing first means a repeated call, such as one after a retry, replaces the row
        // instead of appending to it.
        forumTypeContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams forumParams;
        for (int i = 0; i < forums.size(); i++) {
            View forumView = inflater.inflate(AppResources.Layout2.biz_group_layout_forum_home_forum_item, forumTypeContainer, false);
            TextView textView = (TextView) forumView.findViewById(AppResources.Id.forum_home_fourm_item_title);
            textView.setText(forums.get(i).title);
            ImageView imageView = (ImageView) forumView.findViewById(AppResources.Id.forum_home_forum_item_icon);
            ImageLoader.from(glideRequestManager).into(imageView).url(forums.get(i).icon).load();
            final int index = i;
            forumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ForumActivity.class)
                            .putExtra("target_forum_id", forums.get(index).id);
                    context.startActivity(intent);
                }
            });
            // A width of 0 with weight 1 splits the row evenly; with four forums, each entry takes
            // a quarter of the width.
            forumParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            forumParams.weight = 1;
            forumParams.gravity = Gravity.CENTER_VERTICAL;
            forumTypeContainer.addView(forumView, forumParams);
        }
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void showHotThreads(HotThreadPage hotThreadPage) {
        // Incremented before filtering, so a page made only of duplicates still moves on. Starting
        // from 1, the first page leaves page at 2, which the next load-more request reads.
        page += 1;
        for(TopicThread thread : hotThreadPage.threads){
            if (!loadedThreadIds.contains(thread.id)) {
                threads.add(thread);
                loadedThreadIds.add(thread.id);
            }
        }
        adapter.setThreads(threads);
        // The test uses the page as received, not what was newly added. An empty page pauses the
        // listener as the end of the list, while a page of only duplicates still calls
        // finishLoading and allows another load.
        if (hotThreadPage.threads.isEmpty()) {
            loadMoreListener.pause();
        } else {
            loadMoreListener.finishLoading();
        }
    }

    /**
     * Every state change except a new load removes the footer. onLoadMore adds the footer and
     * passes the current page, the same value getPage returns.
     */
    private EndlessAbsListScrollListener loadMoreListener = new EndlessAbsListScrollListener() {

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

        @Override
        protected void onLoadMore() {
            addLoadMoreFooter();
            if (viewListener != null) {
                viewListener.onLoadMore(page);
            }
        }

    };

    private void addLoadMoreFooter() {
        if (listView != null && loadMoreView != null) {
            // The footer count check keeps loadMoreView from being added twice, since it is the
            // only footer this class adds.
            if (listView.getFooterViewsCount() <= 0) {
                loadMoreView.setVisibility(View.VISIBLE);
                listView.addFooterView(loadMoreView);
            }
        }
    }

    private void removeLoadMoreFooter() {
        // Exceptions from removing the footer are printed and otherwise ignored, so a failed
        // removal does not interrupt the state change that called it.
        try {
            if (listView != null && loadMoreView != null) {
                if (listView.getFooterViewsCount() > 0) {
                    loadMoreView.setVisibility(View.GONE);
                    listView.removeFooterView(loadMoreView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
