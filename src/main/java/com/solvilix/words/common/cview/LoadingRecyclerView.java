/*
 * Wraps a SwipeRefreshLayout holding a RecyclerView, adds a footer spinner and a failure view with
 * a reload button, and routes their events to a LoadingListener. A swipe or refresh() calls
 * refresh, the reload button calls reload, and the scroll listener built in setLayoutManager calls
 * loadMore, each with its own LoadCallback. Those callbacks turn the listener's start and outcome
 * reports into indicator states through setLoadingType. While the refresh or reload callback
 * reports loading, load-more requests are declined.
 */
package com.solvilix.words.common.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvilix.biz.common.cview.loading.CircleImageView;
import com.solvilix.biz.common.cview.loading.MaterialProgressDrawable;
import com.solvilix.words.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadingRecyclerView extends LinearLayout {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LOADING_TYPE {
    }

    /**
     * Distinct values for setLoadingType: the first two toggle the swipe-refresh spinner, and the
     * other three set the footer.
     */
    private static final int STATE_TOP_LOADING_VISIBLE = 33;
    private static final int STATE_TOP_LOADING_INVISIBLE = 34;
    private static final int STATE_FOOTER_LOADING_VISIBLE = 49;
    private static final int STATE_FOOTER_RELOAD_VISIBLE = 53;
    private static final int STATE_FOOTER_INVISIBLE = 54;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadMoreScrollListener scrollListener;
    private View.OnClickListener reloadClickListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LoadingListener listener;

    private ViewGroup failureView;
    private View reloadHint;
    private View reloadButton;
    private CircleImageView progressImage;
    private MaterialProgressDrawable progressDrawable;

    private RecyclerView.Adapter adapter;

    /**
     * Defaults used when there are no XML attributes: no top padding, with clipping left on.
     */
    private float paddingTop = 0;
    private boolean clipToPadding = true;
    private boolean clipChildren = true;

    public LoadingRecyclerView(Context context) {
        super(context);
        initView(context, null);
    }

    public LoadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        setOrientation(LinearLayout.VERTICAL);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.word_LoadingRecyclerView, 0, 0);

            // Styleable index 2 gives the top padding, 0 gives clipChildren and 1 gives
            // clipToPadding; all three are applied to the RecyclerView below.
            paddingTop = typedArray.getDimension(2, 0);

            clipChildren = typedArray.getBoolean(0, true);

            clipToPadding = typedArray.getBoolean(1, true);

            typedArray.recycle();
        }

        ViewGroup container = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_word_refresh_container, this, false);
        refreshLayout = (SwipeRefreshLayout) container.findViewById(R.id.swipe_refresh);
        LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Weight 1 lets the refresh container fill the height that the failure view, added after
        // it, leaves over.
        lpContainer.weight = 1;
        addView(container, lpContainer);

        int refreshColor = getResources().getColor(R.color.color_298_green_186_green);
        refreshLayout.setColorSchemeColors(refreshColor);
        // A swipe goes through the same refreshCallback as refresh(), so both drive the top
        // spinner in the same way.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.refresh(refreshCallback);
                }
            }
        };
        refreshLayout.setOnRefreshListener(refreshListener);

        recyclerView = (RecyclerView) refreshLayout.findViewById(R.id.recycler_view);
        recyclerView.setClipToPadding(clipToPadding);
        recyclerView.setClipChildren(clipChildren);
        recyclerView.setPadding(0, (int) paddingTop, 0, 0);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(lp);
        // This also installs the load-more scroll listener, and resetScrollState relies on that
        // having happened here.
        setLayoutManager(new LinearLayoutManager(getContext()));

        failureView = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_word_loading_failure, this, false);
        reloadHint = failureView.findViewById(R.id.loading_footer_reload);
        reloadButton = failureView.findViewById(R.id.loading_footer_reload_btn);
        // Reload uses its own callback, so while a reload is loading, the scroll listener declines
        // load-more.
        reloadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.reload(reloadCallback);
                }
            }
        };
        reloadButton.setOnClickListener(reloadClickListener);
        reloadHint.setVisibility(View.GONE);

        // The footer spinner is part of the inflated container and stays GONE until a footer
        // loading state shows it.
        progressImage = (CircleImageView) container.findViewById(R.id.loading_footer_progress);
        progressDrawable = new MaterialProgressDrawable(getContext(), progressImage);
        progressDrawable.setBackgroundColor(-328966); // white
        progressDrawable.setColorSchemeColors(new int[] { refreshColor });
        progressDrawable.showArrow(false);
        progressDrawable.updateSizes(1);
        progressDrawable.setAlpha(255);

        progressImage.setImageDrawable(progressDrawable);
        progressImage.setVisibility(View.GONE);

        addView(failureView);
    }

    /**
     * Attaching an adapter hides the footer; scrollToBottom reads this field, so an adapter must
     * be set before any failure callback runs.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        setLoadingType(STATE_FOOTER_INVISIBLE);
    }

    public void resetScrollState() {
        scrollListener.reset();
    }

    private LoadCallback refreshCallback = new AbstractLoadCallback() {
        @Override
        protected void onStart() {
            Log.d("LoadingRecyclerView", "refresh start");
            // 仅触发顶部的loading
            setLoadingType(STATE_TOP_LOADING_VISIBLE);
        }

        @Override
        protected void onSuccess() {
            Log.d("LoadingRecyclerView", "refresh success");

            setLoadingType(STATE_TOP_LOADING_INVISIBLE);
            setLoadingType(STATE_FOOTER_INVISIBLE);

            // Posted so that the scroll to the top and the paging reset run after the current
            // message; when the listener is a PagedLoader, success comes before handleData, so
            // this runs after the new data has been handed over.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPosition(0);
                    resetScrollState();
                }
            });
        }

        @Override
        protected void onFailure() {
            setLoadingType(STATE_TOP_LOADING_INVISIBLE);
            setLoadingType(STATE_FOOTER_RELOAD_VISIBLE);
            scrollToBottom();
        }

        @Override
        protected void onEmpty() {
            // Only the top spinner is hidden; any earlier footer state is left as it was.
            Log.d("LoadingRecyclerView", "refresh null");
            setLoadingType(STATE_TOP_LOADING_INVISIBLE);
        }
    };

    /**
     * Used only for load-more requests from the scroll listener, so it drives the footer and never
     * the top spinner.
     */
    private LoadCallback loadMoreCallback = new AbstractLoadCallback() {
        @Override
        protected void onStart() {
            Log.d("LoadingRecyclerView", "load more start");
            setLoadingType(STATE_FOOTER_LOADING_VISIBLE);
        }

        @Override
        protected void onSuccess() {
            Log.d("LoadingRecyclerView", "load more success");
            setLoadingType(STATE_FOOTER_INVISIBLE);
        }

        @Override
        protected void onFailure() {
            Log.d("LoadingRecyclerView", "load more failuer");
            // The reload button shown here calls reload, not loadMore, so recovery goes through
            // reloadCallback.
            setLoadingType(STATE_FOOTER_RELOAD_VISIBLE);
            scrollToBottom();
        }

        @Override
        protected void onEmpty() {
            Log.d("LoadingRecyclerView", "load more null");
            setLoadingType(STATE_FOOTER_INVISIBLE);
        }
    };

    private LoadCallback reloadCallback = new AbstractLoadCallback() {
        @Override
        protected void onStart() {
            Log.d("LoadingRecyclerView", "reload start");
            // Reload begins by showing the top spinner and clearing the footer, including a reload
            // hint left by an earlier failure.
            setLoadingType(STATE_TOP_LOADING_VISIBLE);
            setLoadingType(STATE_FOOTER_INVISIBLE);
        }

        @Override
        protected void onSuccess() {
            Log.d("LoadingRecyclerView", "reload success");
            setLoadingType(STATE_TOP_LOADING_INVISIBLE);
        }

        @Override
        protected void onFailure() {
            Log.d("LoadingRecyclerView", "reload failure");
            setLoadingType(STATE_TOP_LOADING_INVISIBLE);
            setLoadingType(STATE_FOOTER_RELOAD_VISIBLE);
            scrollToBottom();
        }

        @Override
        protected void onEmpty() {
            Log.d("LoadingRecyclerView", "reload null");
            setLoadingType(STATE_TOP_LOADING_INVISIBLE);
            setLoadingType(STATE_FOOTER_INVISIBLE);
        }
    };

    /**
     * Maps a state onto the indicators: top states touch only the swipe spinner, footer states set
     * the footer spinner, reload hint and failure view together, and any other value does nothing.
     */
    private void setLoadingType(@LOADING_TYPE int type) {
        switch (type) {
            case STATE_TOP_LOADING_VISIBLE:
                setTopLoading(true);
                break;
            case STATE_TOP_LOADING_INVISIBLE:
                setTopLoading(false);
                break;
            case STATE_FOOTER_LOADING_VISIBLE:
                progressImage.setVisibility(View.VISIBLE);
                reloadHint.setVisibility(View.GONE);
                failureView.setVisibility(View.GONE);
                // Stopping first makes a running spinner restart; start is posted so it runs on a
                // later message, after the visibility changes above.
                progressDrawable.stop();
                progressImage.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDrawable.start();
                    }
                });
                break;
            case STATE_FOOTER_RELOAD_VISIBLE:
                progressImage.setVisibility(View.GONE);
                progressDrawable.stop();
                reloadHint.setVisibility(View.VISIBLE);
                failureView.setVisibility(View.VISIBLE);
                break;
            case STATE_FOOTER_INVISIBLE:
                progressImage.setVisibility(View.GONE);
                progressDrawable.stop();
                reloadHint.setVisibility(View.GONE);
                failureView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void setTopLoading(final boolean loading) {
        // Applied on a later message, with calls running in the order they were made, so a refresh
        // start followed at once by empty ends with the spinner hidden.
        post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(loading);
            }
        });
    }

    public void scrollToBottom() {
        // The item count is read when the posted runnable runs: 12 items scroll smoothly to
        // position 11, and an empty adapter does not scroll.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() > 0) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
    }

    public RecyclerView getView() {
        return recyclerView;
    }

    public void refresh() {
        // Takes the same path as a swipe; the top spinner appears once the listener calls start on
        // refreshCallback.
        if (listener != null) {
            listener.refresh(refreshCallback);
        }
    }

    /**
     * Toggles the enabled state of this layout and of its swipe-refresh child.
     */
    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
        refreshLayout.setEnabled(enabled);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // The RecyclerView is measured again with this view's own specs, and its height, raised to
        // at least the minimum height, replaces the LinearLayout's result; for example, 30 rows of
        // 50 px under an unspecified height give 1500.
        recyclerView.measure(widthSpec, heightSpec);
        final int height = Math.max(ViewCompat.getMinimumHeight(this),
                recyclerView.getMeasuredHeight());
        // The width is the spec size, resolved against the spec.
        final int width = View.MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(resolveSize(width, widthSpec), height);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public <T extends LinearLayoutManager> void setLayoutManager(T layoutManager) {
        // Each call builds a load-more listener bound to this manager and stores it in
        // scrollListener for resetScrollState.
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(this.layoutManager);

        scrollListener = new LoadMoreScrollListener(layoutManager) {
            @Override
            public boolean onLoadMore(int page) {
                boolean loaded = false;
                // The page number is only logged; which page to fetch is left to the
                // LoadingListener.
                Log.d("LoadingRecyclerView", "prepare load more page: " + page);
                // Declines while reload or refresh is loading and returns false, so the scroll
                // listener keeps its page; scrolling to the end during a swipe refresh requests
                // nothing.
                if (listener != null && !reloadCallback.isLoading() && !refreshCallback.isLoading()) {
                    Log.d("LoadingRecyclerView", "load page: " + page);
                    listener.loadMore(loadMoreCallback);
                    loaded = true;
                }
                return loaded;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setListener(LoadingListener listener) {
        // Until a listener is set, swipes, the reload button and load-more requests do nothing.
        this.listener = listener;
    }
}
