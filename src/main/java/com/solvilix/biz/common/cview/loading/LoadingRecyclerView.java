/*
 * Builds a vertical RecyclerView wrapped with header and footer rows, and asks for more pages from
 * either of two driver types. A LoadingPresenter gets every end-of-list event and filters them
 * itself. A LoadingListener is only asked when the loading and noMore flags allow it, and it keeps
 * those flags current by calling start, success, fail and noMore on this view. refresh starts the
 * first page for whichever drivers are set; if both are set, both are called.
 */
package com.solvilix.biz.common.cview.loading;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical list with header rows above its items, driven by a LoadingPresenter (or the older
 * LoadingListener, which gets this view as its loaders): refresh() asks for the first page,
 * scrolling to the end asks for the next one until a load reports no more.
 */
public class LoadingRecyclerView extends LinearLayout implements RefreshLoadingView, ListLoadingView,
        LoadMoreLoader, LoadingFooter {

    private RecyclerView recyclerView;
    private LinearLayout header;
    private LinearLayout footer;
    private LoadingPresenter listener;
    private OnScrollChangeCallback scrollChangeCallback;
    private LoadingListener loadingListener;
    /**
     * Set by start and cleared by success or fail, so a LoadingListener is asked for at most one
     * next page at a time.
     */
    private boolean loading;
    /**
     * Stays set until refresh, so after noMore a LoadingListener gets no further load requests
     * until the list is refreshed.
     */
    private boolean noMore;

    public LoadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        // RecyclerView layout params, because these rows are handed to HeaderFooterAdapter with
        // the items rather than added to this layout.
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer = new LinearLayout(context);
        footer.setOrientation(VERTICAL);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (listener != null) {
                    // The presenter is asked on every end-of-list event; unlike the
                    // LoadingListener below, the loading and noMore flags do not gate it.
                    listener.loadMore(LoadingRecyclerView.this);
                }
                if (loadingListener != null && !loading && !noMore) {
                    loadingListener.onLoadMore(LoadingRecyclerView.this);
                }
            }

            @Override
            public void onScrollOffset(int scrollOffset) {
                if (scrollChangeCallback != null) {
                    scrollChangeCallback.onScrollChanged(scrollOffset);
                }
            }
        });
        // The RecyclerView is the only direct child; headers and footers live inside it.
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The adapter set on the RecyclerView is this wrapper, so getView().getAdapter() returns
        // the wrapper rather than the adapter passed in.
        recyclerView.setAdapter(new HeaderFooterAdapter(adapter, header, footer));
    }

    public void addHeaderView(View view) {
        // Rows added before setAdapter still show, since the same header layout is passed to the
        // wrapper; after it, a full data change makes the wrapper redraw.
        header.addView(view);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /** A row after the items (the study room's "earlier messages"), until removeFooterView. */
    public void addFooterView(View view) {
        footer.addView(view);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        footer.removeView(view);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public boolean hasFooterView(View view) {
        // True only while the view sits directly in this list's footer.
        return view.getParent() == footer;
    }

    public void setListener(LoadingPresenter listener) {
        this.listener = listener;
    }

    public void setOnScrollChangeCallback(OnScrollChangeCallback callback) {
        this.scrollChangeCallback = callback;
    }

    public void setListener(LoadingListener listener) {
        this.loadingListener = listener;
        // Calls onFooter(this) at once, so the listener must not be null. The footer it receives
        // is this view, and its hide does nothing.
        listener.onFooter(this);
    }

    public void refresh() {
        if (listener != null) {
            listener.refresh(this);
        }
        if (loadingListener != null) {
            // Clears noMore only for a LoadingListener; the loading flag is left for the next
            // start, success or fail to set.
            noMore = false;
            loadingListener.onRefresh(this);
        }
    }

    @Override
    public void start() {
        // Blocks further load requests to a LoadingListener until success or fail is called.
        loading = true;
    }

    @Override
    public void success() {
        loading = false;
    }

    @Override
    public void fail() {
        loading = false;
    }

    @Override
    public void noMore() {
        noMore = true;
    }

    @Override
    public void hide() {
    }

    /** The list has no pull-to-refresh of its own; refresh() is how a list loads again. */
    public void setRefreshEnabled(boolean enabled) {
    }

    public RecyclerView getView() {
        return recyclerView;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showError() {
    }

    @Override
    public void showEmpty() {
    }

    /** Told the list's scroll offset from its top as it scrolls. */
    public interface OnScrollChangeCallback {
        /**
         * The offset comes from LoadMoreScrollListener's onScrollOffset unchanged, and no callback
         * is made while none is set.
         */
        void onScrollChanged(int scrollOffset);
    }
}
