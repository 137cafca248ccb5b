package com.solvilix.biz.common.cview.loading;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 0;  // The minimum amount of items to have below your current scroll position before loading more.
    private int currentPage = 0;       // current load page number
    private int previousTotal = 0;     // The total number of items in the dataset after the last load
    private boolean readyToLoad = true; // True if we are still waiting for the last set of data to load.
    private LinearLayoutManager layoutManager;
    private int startingPage = 0;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        // A smaller count means the list was replaced or cleared, so paging restarts from
        // startingPage. Only an empty list re-arms readyToLoad here.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.readyToLoad = true;
            }
        }
        // Growth since the last load records the new total and arms the bottom check below, so
        // each growth can trigger at most one onLoadMore.
        if (readyToLoad && totalItemCount > previousTotal) {
            readyToLoad = false;
            previousTotal = totalItemCount;
        }
        // Example: 50 items, 10 visible, first visible 40, threshold 0. 50 - 10 <= 40, so the next
        // page is requested.
        if (!readyToLoad && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            currentPage++;
            onLoadMore(currentPage);
            readyToLoad = true;
        }

        View view = recyclerView.getChildAt(0);
        if (view != null) {
            int viewHeight = view.getHeight();
            // Assumes every row is as tall as the first child. First visible 3, height 100,
            // decorated bottom 60 gives 4*100 - 60 = 340.
            int scrollOffset = (firstVisibleItem + 1) * viewHeight - layoutManager.getDecoratedBottom(view);
            onScrollOffset(scrollOffset);
        }
    }

    public abstract void onLoadMore(int page);

    public abstract void onScrollOffset(int scrollOffset);

    public void reset() {
        visibleThreshold = 0;
        currentPage = 0;
        previousTotal = 0;
        readyToLoad = true;
        startingPage = 0;
    }
}
