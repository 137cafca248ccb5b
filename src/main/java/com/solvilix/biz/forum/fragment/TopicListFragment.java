/*
 * Shows one forum's threads as a paged list. reload clears everything and requests page 1; each
 * time the endless-scroll listener asks for more, a load-more footer is added and the next page is
 * requested. Threads from each page are appended to topics unless loadedTopicIds already holds
 * their id, and that same list drives both the adapter and item clicks. Swipe-to-refresh calls
 * reload, and the floating button opens the new-topic screen, sliding away or back after enough
 * scrolling in one direction. While the fragment exists it is on the event bus, and a TopicEvent
 * whose id equals forumId inserts the new thread below the sticky ones.
 */
package com.solvilix.biz.forum.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.R;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.cview.EndlessAbsListScrollListener;
import com.solvilix.biz.common.cview.SolvilixListView;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.forum.activity.TopicDetailActivity;
import com.solvilix.biz.forum.adapter.ThreadListAdapter;
import com.solvilix.biz.forum.event.TopicEvent;
import com.solvilix.biz.forum.http.ForumRepository;
import com.solvilix.biz.group.activity.NewTopicActivity;
import com.solvilix.biz.group.sdk.forum.TopicPage;
import com.solvilix.biz.group.sdk.forum.TopicThread;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class TopicListFragment extends BizBase {

    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton postButton;
    private SolvilixListView listView;
    private View loadMoreView;
    private ThreadListAdapter adapter;
    private EndlessAbsListScrollListener scrollListener;
    private long forumId;
    /**
     * Next page number to request; starts at 1 and goes up by one after each successful load.
     */
    private int page = 1;
    private boolean refreshing;
    /**
     * The page request in flight, kept so reload can cancel it.
     */
    private Subscription loadSubscription;
    private ViewPropertyAnimator showAnimator;
    private ViewPropertyAnimator hideAnimator;
    /**
     * Ids of every thread in topics, used to drop a thread that reappears on a later page or was
     * already inserted from an event.
     */
    private Set<Long> loadedTopicIds = new HashSet<>();
    private List<TopicThread> topics = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The bounds check also skips the load-more footer, whose position equals
            // topics.size().
            if (position < 0 || position >= topics.size()) {
                return;
            }
            TopicThread topic = topics.get(position);
            Intent intent = TopicDetailActivity.createIntent(getActivity(), topic.id, topic.title);
            startActivity(intent);
        }
    };
    private boolean fabShown = false;
    private boolean fabHidden = false;

    public static Fragment newInstance(long forumId) {
        Fragment fragment = new TopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("forum_id", forumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        forumId = getArguments().getLong("forum_id");
        View view = inflater.inflate(R.layout.biz_group_fragment_forum_sub, null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        int colorPrimary = getResources().getColor(R.color.biz_group_color_298_green_186_green);
        swipeRefreshLayout.setColorSchemeColors(colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshing) {
                    reload();
                }
            }
        });
        postButton = (FloatingActionButton) view.findViewById(R.id.post);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(NewTopicActivity.createIntent(getActivity(), forumId));
            }
        });

        listView = (SolvilixListView) view.findViewById(R.id.list);
        loadMoreView = inflater.inflate(R.layout.biz_group_item_load_more, null);
        adapter = new ThreadListAdapter(getActivity());
        scrollListener = new EndlessAbsListScrollListener() {
            @Override
            protected void onLoadMore() {
                // The footer goes up before the request; the listener's finished, paused and
                // resumed hooks each take it down again.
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
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnScrollChangedListener(new SolvilixListView.OnScrollChangedListener() {

            // 往下滚动的距离
            private int downDistance = 0;
            // 往上滚动的距离
            private int upDistance = 0;

            @Override
            public void onScrollChanged(View view, int x, int y) {
                // A positive y counts as downward scrolling and anything else as upward. Each
                // total keeps growing until one crosses its threshold, and then both reset.
                if (y > 0) {
                    downDistance = downDistance + y;
                } else {
                    upDistance = upDistance + y;
                }

                // For example, downward steps of 200 and 200 make downDistance 400, which hides
                // the button; an upward total of -350 or less shows it.
                if (upDistance <= -350) {
                    showFab();
                    resetDistances();
                }

                if (downDistance >= 350) {
                    hideFab();
                    resetDistances();
                }
            }

            private void resetDistances () {
                upDistance = 0;
                downDistance = 0;
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reload();
    }

    private void reload() {
        // Cancels any page request still running so its result can't append to the freshly cleared
        // list.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        page = 1;
        topics.clear();
        loadedTopicIds.clear();
        loadTopics();
        setRefreshing(true);
    }

    private void loadTopics() {
        loadSubscription = ForumRepository.getInstance(getActivity()).fetchForumTopics(forumId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<TopicPage>() {
                    @Override
                    public void onSuccess(TopicPage data) {
                        handlePage(data);
                    }

                    public void handlePage(TopicPage page) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // The parameter page shadows the field, hence the qualified name. After
                        // the ninth successful page this reaches 10, which stops further loading
                        // below.
                        TopicListFragment.this.page += 1;
                        setRefreshing(false);
                        // Threads already present by id are skipped; the page's own order is kept.
                        for (TopicThread topic : page.threads) {
                            if (!loadedTopicIds.contains(topic.id)) {
                                topics.add(topic);
                                loadedTopicIds.add(topic.id);
                            }
                        }
                        adapter.setThreads(topics);
                        // More pages are allowed only while the server total exceeds the distinct
                        // threads held and fewer than nine pages have loaded; otherwise the
                        // listener is paused. With total 45 and 40 threads held after page 2, page
                        // becomes 3 and loading continues.
                        if (page.total > topics.size() && TopicListFragment.this.page < 10) {
                            scrollListener.finishLoading();
                        } else {
                            scrollListener.pause();
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        setRefreshing(false);
                        // A failure calls finishLoading rather than pause, the same call made when
                        // more pages remain.
                        scrollListener.finishLoading();
                    }
                });
    }

    private void setRefreshing(final boolean refreshing) {
        TopicListFragment.this.refreshing = refreshing;
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }


    private void addLoadMoreFooter() {
        // Adds the footer only when the list has none, so repeated load-more calls never stack
        // footers.
        if (listView != null && loadMoreView != null && listView.getFooterViewsCount() <= 0) {
            loadMoreView.setVisibility(View.VISIBLE);
            listView.addFooterView(loadMoreView);
        }

    }

    private void removeLoadMoreFooter() {
        try {
            if (listView != null && loadMoreView != null && listView.getFooterViewsCount() > 0) {
                loadMoreView.setVisibility(View.GONE);
                listView.removeFooterView(loadMoreView);
            }
        } catch (Exception e) {
        }
    }

    private void showFab() {
        // fabShown and fabHidden mean a show or hide animation is under way. Each is cleared in
        // its animation's end callback, so a repeated call during the animation does nothing.
        if (!fabShown) {
            fabShown = true;
            // Stops a running hide so it can't finish after the show starts.
            if (fabHidden && hideAnimator != null) {
                hideAnimator.cancel();
            }
            if (postButton != null) {
                postButton.setVisibility(View.VISIBLE);
                showAnimator = postButton.animate().translationY(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                fabShown = false;
                            }
                        });
                showAnimator.start();
            }
        }
    }

    private void hideFab() {
        if (!fabHidden) {
            fabHidden = true;
            if (fabShown && showAnimator != null) {
                showAnimator.cancel();
            }
            if (postButton != null && postButton.getVisibility() == View.VISIBLE) {
                // Only a VISIBLE button is animated. The slide moves it down by its height plus
                // 100 px, and showFab moves it back to translation 0.
                hideAnimator = postButton.animate().translationY(postButton.getHeight() + 100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                fabHidden = false;
                            }
                        });
                hideAnimator.start();
            }
        }
    }


    /**
     * Inserts the new thread just above the first non-sticky thread, so sticky threads stay on
     * top. If topics is empty or all sticky, the new thread is appended at the end.
     */
    public void onEventMainThread(TopicEvent event) {
        if (!isActivityAlive()) {
            return;
        }
        // Events whose getTopicId value differs from forumId are ignored.
        if (forumId != event.getTopicId()) {
            return;
        }

        int pos = 0;
        for (; pos < topics.size(); pos++) {
            if (!topics.get(pos).sticky) {
                break;
            }
        }
        topics.add(pos, event.getThread());
        // Recording the id keeps the same thread from being added again if a later page returns
        // it.
        loadedTopicIds.add(event.getThread().id);
        adapter.setThreads(topics);
    }
}
