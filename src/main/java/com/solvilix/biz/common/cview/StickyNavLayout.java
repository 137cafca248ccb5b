/*
 * Vertical LinearLayout that scrolls its own content so a header (child 0) slides away until a
 * sticky bar (child 1) reaches the top, while the ViewPager (child 2) below fills the rest.
 * maxScroll, computed in onMeasure, bounds every scrollTo, and stuck records whether that limit
 * has been reached. Per gesture, onInterceptTouchEvent claims vertical drags while the header
 * shows, or when stuck with the current page's scrollable view at its top and the finger moving
 * down. dispatchTouchEvent restarts such a pull so the layout can claim it, and onTouchEvent
 * restarts the gesture for the children once the limit is hit. Flings run through scroller and
 * computeScroll.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

public class StickyNavLayout extends LinearLayout {

    /**
     * Largest allowed scrollY: header height plus the sticky view's top margin. Example: a 600 px
     * header and a 20 px margin give 620.
     */
    private int maxScroll;

    private View headerView;
    private View stickyView;
    private ViewPager viewPager;
    /**
     * Scrollable view in the pager's current page, found again on every dispatched event and on
     * each intercepted down.
     */
    private View currentScrollView;

    /**
     * Shared by the dispatch, intercept and touch paths; the intercept and touch paths move it
     * forward as they consume movement, so dy is measured per event.
     */
    private float touchY;
    private float touchX;

    private int touchSlop;

    /**
     * True exactly when scrollY equals maxScroll; only scrollTo and reset write it.
     */
    private boolean stuck = false;
    private boolean dragging = false;
    /**
     * Set once a pull-down has been restarted through dispatchTouchEvent, so the restart happens
     * once until onTouchEvent reaches maxScroll again or reset runs.
     */
    private boolean dispatchedToChild = false;

    private ScrollerCompat scroller;

    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    public StickyNavLayout(Context context) {
        super(context);
        init(context);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // At least two children are required; the third child is cast to ViewPager.
        if (getChildCount() < 2) {
            throw new IllegalStateException("SlidingVerticalLayout not support childcount less than 2");
        }
        headerView = getChildAt(0);
        stickyView = getChildAt(1);
        viewPager = (ViewPager) getChildAt(2);
    }

    private void init(Context context) {//初始化
        // The touch slop separates taps from drags; the fling limits bound the release velocity in
        // onTouchEvent.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        scroller = ScrollerCompat.create(context);
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }


    /**
     * Each frame takes the scroller's position; scrollTo clamps it, and postInvalidate schedules
     * the next frame until the scroller finishes.
     */
    @Override
    public void computeScroll() {//驱动 Scroller 以实现持续滚动
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Header and sticky bar are remeasured with no height used, so the header keeps its
        // natural height instead of a share of the parent.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) measureChildWithMargins(headerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int stickyViewHeight = 0;
        if (stickyView != null) {
            measureChildWithMargins(stickyView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            stickyViewHeight = stickyView.getMeasuredHeight();
        }
        if (viewPager != null) {
            // The pager gets the sticky bar's height as height already used, so at maxScroll the
            // bar plus the pager fill the layout. Example: 1800 px high with a 120 px bar gives
            // the pager up to 1680 px, less padding and margins.
            measureChildWithMargins(viewPager, widthMeasureSpec, 0, heightMeasureSpec, stickyViewHeight);
        }
        if (headerView != null && stickyView != null) {
            LayoutParams lp = (LayoutParams) stickyView.getLayoutParams();
            int headerHeight = headerView.getMeasuredHeight();
            maxScroll = headerHeight + lp.topMargin;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Refreshed on every event so the check follows the page the pager is currently showing.
        getCurrentScrollView();
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                touchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - touchY;
                if (currentScrollView != null && currentScrollView instanceof ScrollView) {//check scrollView
                    ScrollView scrollView = (ScrollView) currentScrollView;
                    // Pulling down while stuck with the ScrollView at its top means the header
                    // should come back, so the gesture is restarted for the layout.
                    if (scrollView.getScrollY() == 0 && stuck && dy > 0 && !dispatchedToChild) {//if pull down , and find current view can't scroll , and currentTab not move,we dispatch to self
                        dispatchedToChild = true;
                        // Children first receive ACTION_CANCEL for the gesture so far; the copy is
                        // taken after that, so it is switched back to ACTION_DOWN to start a new
                        // gesture that onInterceptTouchEvent can claim.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent childEv = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        childEv.setAction(MotionEvent.ACTION_DOWN);
                        boolean handled = dispatchTouchEvent(childEv);
                        // The copy came from MotionEvent.obtain, so it is recycled once the
                        // recursive dispatch returns.
                        childEv.recycle();
                        return handled;
                    }
                } else if (currentScrollView != null && currentScrollView instanceof ListView) {//check listView
                    ListView listView = (ListView) currentScrollView;
                    View child = listView.getChildAt(listView.getFirstVisiblePosition());
                    // For a ListView, the first child's top meeting the top padding is treated as
                    // the list being at its top.
                    if (!dispatchedToChild && child != null && child.getTop() == listView.getPaddingTop() && stuck && dy > 0) {
                        dispatchedToChild = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent childEv = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        childEv.setAction(MotionEvent.ACTION_DOWN);
                        boolean handled = dispatchTouchEvent(childEv);
                        childEv.recycle();
                        return handled;
                    }
                } else if (currentScrollView instanceof RecyclerView) {//check recyclerView
                    RecyclerView recyclerView = (RecyclerView) currentScrollView;
                    // canScrollVertically with -1 is false when the RecyclerView cannot move
                    // further up.
                    if (!dispatchedToChild && !ViewCompat.canScrollVertically(recyclerView, -1) && stuck && dy > 0) {
                        dispatchedToChild = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent childEv = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        childEv.setAction(MotionEvent.ACTION_DOWN);
                        boolean handled = dispatchTouchEvent(childEv);
                        childEv.recycle();
                        return handled;
                    }
                }
            // A move that matches none of the cases falls through here and goes on to the normal
            // dispatch.
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // The layout intercepts only on ACTION_MOVE, in the branches that return true.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = ev.getX();
                touchY = ev.getY();
                // The drag origin is taken from the down event, and the page's scrollable view is
                // looked up again.
                getCurrentScrollView();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ends the gesture and releases the velocity tracker, whichever way it finished.
                dragging = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = MotionEventCompat.getX(ev, 0);
                float y = MotionEventCompat.getY(ev, 0);
                float dy = y - touchY;
                float dx = x - touchX;
                // Nothing is claimed until the finger moves past the slop on either axis.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    if (Math.abs(dy) > touchSlop) {
                        dragging = true;
                        if (stuck) {
                            if (currentScrollView != null && currentScrollView instanceof ScrollView) {
                                ScrollView scrollView = (ScrollView) currentScrollView;
                                if (scrollView.getScrollY() == 0 && dy > 0) {
                                    ensureVelocityTracker();
                                    velocityTracker.addMovement(ev);
                                    touchY = y;
                                    return true;
                                }
                            } else if (currentScrollView != null && currentScrollView instanceof ListView) {
                                ListView listView = (ListView) currentScrollView;
                                // A ListView with no children is always intercepted, so the header
                                // can be dragged.
                                if (listView.getChildCount() > 0) {
                                    if (listView.getFirstVisiblePosition() == 0) {
                                        View child = listView.getChildAt(listView.getFirstVisiblePosition());
                                        if (!stuck || child.getTop() == listView.getPaddingTop() && dy > 0) {
                                            ensureVelocityTracker();
                                            velocityTracker.addMovement(ev);
                                            touchY = y;
                                            return true;
                                        }
                                    }
                                } else {
                                    return true;
                                }
                            } else if (currentScrollView != null && currentScrollView instanceof RecyclerView) {
                                RecyclerView recyclerView = (RecyclerView) currentScrollView;
                                if (!stuck || !ViewCompat.canScrollVertically(recyclerView, -1) && stuck && dy > 0) {
                                    ensureVelocityTracker();
                                    velocityTracker.addMovement(ev);
                                    touchY = y;
                                    return true;
                                }
                            }
                        } else {
                            // The header is not fully hidden yet, so any vertical drag moves the
                            // layout itself.
                            return true;
                        }
                    }
                } else {
                    // Still inside the slop on both axes: not intercepted yet.
                    return result;
                }
        }
        // Horizontal drags beyond the slop, and stuck drags the inner view can still take, are
        // left to the children, so the ViewPager can page.
        result = super.onInterceptTouchEvent(ev);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Every event goes into the tracker, so the release velocity covers the whole drag.
        ensureVelocityTracker();
        velocityTracker.addMovement(ev);
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling so the finger takes over.
                if (!scroller.isFinished()) scroller.abortAnimation();
                touchY = y;
                // Returning true on down makes this view the target for the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - touchY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }

                if (dragging) {

                    // A downward finger (dy > 0) lowers scrollY and reveals the header. Example:
                    // dy 30 at scrollY 620 gives 590, and stuck becomes false.
                    scrollBy(0, (int) -dy);//content move self margin in y-axis

                    // On reaching maxScroll while still moving up, the event is re-sent as
                    // ACTION_DOWN so the children start a new gesture and scroll their content;
                    // the flag is cleared so a later pull-down can restart again.
                    if (getScrollY() == maxScroll && dy < 0) {//if sticky dispatch touchEvent to self
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(ev);
                        dispatchedToChild = false;
                    }
                }
                touchY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                if (!scroller.isFinished()) scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Velocity in pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vy = (int) velocityTracker.getYVelocity();
                if (Math.abs(vy) > minFlingVelocity) {
                    // The sign is flipped because an upward finger gives negative vy but must
                    // raise scrollY. Example: vy -3000 calls fling(3000).
                    fling(-vy);
                }
                recycleVelocityTracker();
                break;
        }
        result = super.onTouchEvent(ev);
        return result;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamped to the range 0 to maxScroll; super.scrollTo runs only when the value changes,
        // but stuck is recomputed on every call.
        if (y < 0) y = 0;
        if (y > maxScroll) y = maxScroll;

        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        stuck = getScrollY() == maxScroll;
    }

    public void fling(int dy) {
        // The fling's y range is 0 to maxScroll, so the scroller stays in range; invalidate starts
        // the computeScroll loop.
        scroller.fling(0, getScrollY(), 0, dy, 0, 0, 0, maxScroll);
        invalidate();
    }

    /**
     * Clears currentScrollView, then takes the page's root view (the current fragment's view, or
     * the object a plain adapter returns) and searches it. A ScrollView or RecyclerView is
     * preferred, then an AbsListView, else the root's first child. A root that is not a ViewGroup,
     * or has no children, leaves it null.
     */
    private void getCurrentScrollView() {
        int currentItem = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        currentScrollView = null;
        if (adapter instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter fragmentPagerAdapter = (FragmentPagerAdapter) adapter;
            Fragment item = (Fragment) fragmentPagerAdapter.instantiateItem(viewPager, currentItem);
            View view = item.getView();
            if (view instanceof ViewGroup) {
                if (((ViewGroup) view).getChildCount() > 0) {
                    findScrollable(view);
                    if (currentScrollView == null) {
                        findListView(view);
                        if (currentScrollView == null) {
                            //use first child
                            currentScrollView = ((ViewGroup) view).getChildAt(0);
                        }
                    }

                }
            }
        } else if (adapter instanceof FragmentStatePagerAdapter) {
            FragmentStatePagerAdapter fragmentStatePagerAdapter = (FragmentStatePagerAdapter) adapter;
            Fragment item = (Fragment) fragmentStatePagerAdapter.instantiateItem(viewPager, currentItem);
            View view = item.getView();
            if (view instanceof ViewGroup) {
                if (((ViewGroup) view).getChildCount() > 0) {
                    findScrollable(view);
                    if (currentScrollView == null) {
                        findListView(view);
                        if (currentScrollView == null) {
                            //use first child
                            currentScrollView = ((ViewGroup) view).getChildAt(0);
                        }
                    }

                }
            }
        } else {
            View view = (View) adapter.instantiateItem(viewPager, currentItem);
            if (view instanceof ViewGroup) {
                if (((ViewGroup) view).getChildCount() > 0) {
                    findScrollable(view);
                    if (currentScrollView == null) {
                        findListView(view);
                        if (currentScrollView == null) {
                            //use first child
                            currentScrollView = ((ViewGroup) view).getChildAt(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Depth-first search; a ViewGroup's children are searched only while nothing has been recorded
     * yet.
     */
    private void findScrollable(View view) {
        if (view instanceof ScrollView) {
            currentScrollView = view;
        } else if (view instanceof RecyclerView) {
            currentScrollView = view;
        } else if (view instanceof ViewGroup) {
            if (currentScrollView == null) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    findScrollable(viewGroup.getChildAt(i));
                }
            }

        }
    }

    /**
     * Searches the whole tree without stopping, so the last AbsListView in depth-first order is
     * the one kept.
     */
    private void findListView(View view) {
        if (view instanceof AbsListView) {
            currentScrollView = view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                findListView(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Created lazily by whichever path first records movement; recycleVelocityTracker returns it
     * to the pool at the end of a gesture.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Shows the header again and clears the gesture flags so the next touch starts from the
     * initial state.
     */
    public void reset() {
        // reset layout status from stuck to init
        scrollTo(0, 0);
        stuck = false;
        dragging = false;
        dispatchedToChild = false;
    }
}
