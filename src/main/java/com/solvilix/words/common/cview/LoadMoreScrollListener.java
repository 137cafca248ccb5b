/*
 * Asks for the next page when the end of a LinearLayoutManager list scrolls into view, then waits
 * for the item count to grow before asking again.
 */
package com.solvilix.words.common.cview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private int currentPage = 0;
    private int lastItemCount = 0;
    private boolean awaitingLoad = true;
    private int startPage = 0;
    private LinearLayoutManager layoutManager;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = recyclerView.getChildCount();
        int itemCount = layoutManager.getItemCount();

        // A smaller count means the data was replaced: 40 items dropping to 20 rewinds to
        // startPage and makes 20 the new baseline.
        if(itemCount < lastItemCount) {
            currentPage = startPage;
            lastItemCount = itemCount;
            if(itemCount == 0) {
                awaitingLoad = true;
            }
        }

        if(awaitingLoad && itemCount > lastItemCount) {
            awaitingLoad = false;
            lastItemCount = itemCount;
        }

        // Fires when the items past the visible ones no longer exceed the first visible index,
        // e.g. 20 items, 5 visible, first at 15; the page advances only if onLoadMore returns
        // true.
        if(!awaitingLoad && itemCount - visibleItemCount <= firstVisibleItem) {
            if(onLoadMore(currentPage + 1)) {
                currentPage++;
            }
            awaitingLoad = true;
        }
    }

    public void reset() {
        currentPage = 0;
        lastItemCount = 0;
        awaitingLoad = true;
        startPage = 0;
    }

    public abstract boolean onLoadMore(int page);

}
