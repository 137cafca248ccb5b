/*
 * AbsListView scroll listener that asks a subclass for more items when the list's end is visible
 * during a scroll, and reports on every scroll event whether the list sits at its top. The loading
 * flag gates requests: it starts true, so nothing loads until finishLoading is called; it is set
 * again on each request and cleared only by finishLoading. pause blocks requests until resume.
 */
package com.solvilix.biz.common.cview;

import android.widget.AbsListView;

public abstract class EndlessAbsListScrollListener implements AbsListView.OnScrollListener {

    // For checking is initloading or footer loading
    private boolean loading = true;
    // For checking the scroll state
    private int scrollState;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    // For controlling the load status
    private boolean paused = false;
    // For controlling the header showing or not
    private boolean atTop;

    public void finishLoading() {
        loading = false;
        onLoadFinished();
    }

    // For pausing and resuming controlling
    public void pause() {
        paused = true;
        onPaused();
    }

    /**
     * resume leaves loading set, so finishLoading must follow before the next request.
     */
    public void resume() {
        loading = true;
        paused = false;
        onResumed();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;

        if (absListView.getChildCount() > 0) {
            int firstVisiblePosition = absListView.getFirstVisiblePosition();
            // At top only when position 0 is first and its view touches the top edge; an empty
            // list counts as at top.
            atTop = firstVisiblePosition == 0 && absListView.getChildAt(firstVisiblePosition).getTop() == 0;
        } else atTop = true;
        onAtTopChanged(atTop);

        // Example: first 40 plus visible 10 reaches a total of 50 and triggers a request. No
        // request is made while the scroll state is idle.
        if (!loading && !paused && firstVisibleItem + visibleItemCount >= totalItemCount && this.scrollState != SCROLL_STATE_IDLE) {
            loading = true;
            onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.scrollState = scrollState;
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                // Starting a touch scroll with the end already in view requests more, using the
                // counts from the last onScroll.
                if (!loading && !paused && this.firstVisibleItem + this.visibleItemCount >= this.totalItemCount) {
                    loading = true;
                    onLoadMore();
                }
                break;
        }
    }

    protected void onLoadMore() {
    }

    protected void onAtTopChanged(boolean atTop) {
    }

    protected void onPaused() {
    }

    protected void onResumed() {
    }

    protected void onLoadFinished() {
    }

}
