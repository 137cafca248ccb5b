/*
 * Drives paging with one Runnable on a main-thread Handler: startAutoScroll schedules it after the
 * interval, each run advances one page and schedules itself again, and detaching from the window
 * removes it.
 */
package com.solvilix.biz.group.cview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that turns to its next page every interval and starts again from the first after the
 * last; the adapter maps pager positions to its items with toRealPosition.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private double durationFactor = 1;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // The modulo wraps the last page to the first; for example, with count 3, item 2
                // goes to 0. A factor above 0 asks for a smooth scroll.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), durationFactor > 0);
            }
            // Reposted even with one page or no adapter, so turning begins once pages arrive.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int toRealPosition(int position, int count) {
        // A count of 0 or less yields 0 instead of dividing by zero; position 7 with count 3 gives
        // 1.
        return count <= 0 ? 0 : position % count;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double factor) {
        this.durationFactor = factor;
    }

    public void startAutoScroll() {
        // Cancelling first keeps repeated calls from running two loops at once.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
