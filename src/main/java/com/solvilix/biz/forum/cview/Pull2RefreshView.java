/*
 * Pull-to-refresh container. A header row is inflated and kept just above the top edge by a
 * negative top margin, and the content sits below it as the second child. onInterceptTouchEvent
 * takes over a downward drag only when that content is scrolled to its top. onTouchEvent then
 * moves the header by changing its margin. On release the header either springs back out of sight,
 * or it settles fully shown while the listener is told to refresh, and finishRefresh hides it
 * again. The Scroller drives these animated settles, and computeScroll copies its current value
 * into the header's top margin on each draw pass.
 */
package com.solvilix.biz.forum.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.solvilix.biz.R;

public class Pull2RefreshView extends LinearLayout {

    /**
     * Raw screen Y of the previous event, shared by onInterceptTouchEvent and onTouchEvent so the
     * first move after interception is measured from the last intercepted point.
     */
    private int lastY;

    // 进度条
    private LinearLayout progressView;
    // 指示箭头
    private ImageView arrowImage;
    // 拉动文字说明
    private TextView hintText;

    private View headerView;

    private RefreshListener refreshListener;

    /**
     * Negative header height; a top margin of this value puts the header exactly above the visible
     * area. init replaces this default with a value from a dimension resource.
     */
    private int hiddenMargin = -60;

    // 阻止拉动的标识
    private boolean pullLocked = false;

    // 是否允许下拉操作
    private boolean refreshEnabled = true;

    private Scroller scroller;

    // 是否已触发刷新回调
    private boolean refreshTriggered = false;

    public Pull2RefreshView(Context context) {
        super(context);
        init(context);
    }

    public Pull2RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        headerView = LayoutInflater.from(context).inflate(R.layout.biz_group_layout_refresh_top_item, null);
        arrowImage = (ImageView) headerView.findViewById(R.id.indicator);
        hintText = (TextView) headerView.findViewById(R.id.refresh_hint);
        progressView = (LinearLayout) headerView.findViewById(R.id.progress);

        hiddenMargin = -getResources().getDimensionPixelSize(R.dimen.height25);

        // Header height is -hiddenMargin and its top margin is hiddenMargin, so it starts fully
        // hidden; being added first, it is child 0 and the content becomes child 1.
        LinearLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, -hiddenMargin);
        lp.topMargin = hiddenMargin;
        lp.gravity = Gravity.CENTER;
        addView(headerView, lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isRefreshEnabled()) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        int y = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                onRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastY;
                // A move is applied when pullLocked is false, or when the step is between 0 and 5
                // pixels.
                if((deltaY < 6 && deltaY > -1) || !pullLocked) {
                    moveHeader(deltaY);
                }
                lastY = y;
                break;
        }
        // Consumes every event while enabled, so the rest of the gesture keeps arriving here.
        return true;
    }

    private void onRelease() {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        // A positive top margin means the header has been dragged fully into view.
        if (lp.topMargin > 0) {
            log("refresh");
            startRefresh();
        } else {
            resetHeader();
        }
    }

    private void resetHeader() {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        // The dy argument is hiddenMargin itself, so the target is topMargin + hiddenMargin. With
        // hiddenMargin -50 and topMargin -20 the scroll heads to -70, and computeScroll clamps it
        // at -50.
        scroller.startScroll(0, lp.topMargin, 0, hiddenMargin);
        invalidate();
    }

    private void startRefresh() {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        arrowImage.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // Settles the header at margin 0, fully shown, while the progress view replaces the arrow
        // and hint.
        scroller.startScroll(0, lp.topMargin, 0, 0 - lp.topMargin);
        invalidate();

        // refreshTriggered lets the callback fire once per refresh until finishRefresh clears it.
        if (refreshListener != null && !refreshTriggered) {
            refreshListener.onRefresh(Pull2RefreshView.this);
            refreshTriggered = true;
        }
    }

    private void moveHeader(int deltaY) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        if (deltaY > 0) {
            // Only downward steps move the header, damped to 30%: a 20 px move adds 6 px of
            // margin. Upward steps leave the margin unchanged but still update the hint.
            lp.topMargin = (int) (lp.topMargin + deltaY * 0.3f);
            headerView.setLayoutParams(lp);
            headerView.invalidate();
            invalidate();
        }

        hintText.setVisibility(View.VISIBLE);
        arrowImage.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        if (lp.topMargin > 0) {
            hintText.setText(R.string.biz_group_text_refresh_release_text);
            arrowImage.setImageResource(R.drawable.biz_group_refresh_arrow_up);
        } else {
            hintText.setText(R.string.biz_group_text_refresh_down_text);
            arrowImage.setImageResource(R.drawable.biz_group_refresh_arrow_down);
        }
    }

    @Override
    public void computeScroll() {
        // Runs during each draw while the Scroller is active; the invalidate calls keep frames
        // coming until it finishes. The margin is never set below hiddenMargin.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
            int deltaY = Math.max(y, hiddenMargin);
            lp.topMargin = deltaY;
            headerView.setLayoutParams(lp);
            headerView.invalidate();
            invalidate();
        }
    }

    public void finishRefresh() {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        arrowImage.setVisibility(View.VISIBLE);
        // Scrolls from the current margin back to hiddenMargin and rearms the refresh callback.
        scroller.startScroll(0, lp.topMargin, 0, hiddenMargin - lp.topMargin);
        refreshTriggered = false;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int y = (int) event.getRawY();
        boolean catched = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                catched = false;
                break;

            case MotionEvent.ACTION_MOVE:
                int dy = y - lastY;
                lastY = y;
                // Intercepts only a downward step larger than 6 px while the content is at its
                // top; otherwise the children keep the events.
                if (dy > 6 && canPullDown()) {
                    catched = true;
                }
                break;
        }
        return catched;
    }

    private boolean canPullDown() {
        if (getChildCount() > 1) {
            View subView = getChildAt(1);
            if (subView instanceof ListView) {
                // A ListView counts as at its top when its first visible position is 0 and that
                // row's top is within 3 px of the list's top padding.
                int top = ((ListView) subView).getChildAt(0).getTop();
                int pad = ((ListView) subView).getListPaddingTop();
                return Math.abs(top - pad) < 3 && ((ListView) subView).getFirstVisiblePosition() == 0;
            } else if (subView instanceof ScrollView) {
                return subView.getScrollY() == 0;
            }
        }
        // Any other content type, or no content child, never allows a pull.
        return false;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    private void log(String info) {
        Log.d("Pull2RefreshView", "Pull2RefreshView " + info);
    }

    public interface RefreshListener {
        void onRefresh(Pull2RefreshView view);
    }
}
