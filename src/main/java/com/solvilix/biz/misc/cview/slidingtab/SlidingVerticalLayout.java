/*
 * Collapses a header by scrolling this whole vertical layout between 0 and maxScrollY, the first
 * child's height plus two top margins. The second child stays in place while the third is measured
 * to fill the height below it. Every touch goes through dispatchTouchEvent into a gesture detector
 * before normal dispatch, so onScroll settles a gesture as horizontal or vertical before
 * onInterceptTouchEvent decides whether to take it. Vertical drags and flings move the layout;
 * once it is collapsed, a downward drag expands it only if the current page's content is flagged
 * at its top. Those per-page flags come from scroll listeners attached, on the first touch after
 * setViewPager, to a scrollable view found in each page's fragment.
 */
package com.solvilix.biz.misc.cview.slidingtab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class SlidingVerticalLayout extends LinearLayout {

    public SlidingVerticalLayout(Context context) {
        super(context);
        initScrolling(context);
    }

    public SlidingVerticalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrolling(context);
    }

    /**
     * the viewPager instance
     */
    private ViewPager viewPager;

    /**
     * The page scroll views are searched lazily on the next touch, so each page fragment's view
     * must exist by then.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Only sizes the initial flag array; setupScrollViews replaces it with an array sized to the
     * adapter's page count.
     */
    private final int pageCount = 3;

    /**
     * Max Y range.
     */
    private int maxScrollY = 0;

    /**
     * Whether the content of each ViewPager page is scrolled to its top.
     */
    private boolean[] pageAtTopFlags = new boolean[pageCount];

    /**
     * Set after the first setupScrollViews call and never cleared, so the search runs at most once
     * per instance, even if setViewPager is called again.
     */
    private boolean adaptersInitialized = false;

    /**
     * All the interested scroll views.
     */
    private List<View> scrollViews = new ArrayList<View>();

    /**
     * Scratch slot that the recursive finders write into; setupScrollViews clears it before each
     * page's search.
     */
    private View scrollView;

    private void setupScrollViews() {
        scrollViews.clear();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // The adapter must be a FragmentStatePagerAdapter; instantiateItem yields each position's
        // fragment, and its view is null if that view has not been created yet.
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) viewPager
                .getAdapter();
        pageAtTopFlags = new boolean[adapter.getCount()];
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Fragment item = (Fragment) adapter.instantiateItem(viewPager, i);
            ViewGroup view = (ViewGroup) item.getView();
            if (view != null && view.getChildCount() > 0) {
                scrollView = null;
                findScrollView(view);
                // Per page, the first ScrollView found depth-first is preferred, then an
                // AbsListView, then the root's first child.
                if (scrollView == null) {
                    findAbsListView(view);
                    if (scrollView == null) {
                        scrollView = view.getChildAt(0);
                    }
                }
                scrollViews.add(scrollView);

                // add scroll listener
                scrollViews.get(i).getViewTreeObserver()
                        .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                            @Override
                            public void onScrollChanged() {
                                // The callback ignores which view scrolled; any scroll change
                                // refreshes only the flag of the pager's current page.
                                int position = viewPager.getCurrentItem();
                                if (scrollViews.get(position) == null) {
                                    return;
                                }
                                // Lists move their rows rather than their own scroll position, so
                                // a list's top state comes from the TopChecker, and without one
                                // the flag is left unchanged.
                                if (scrollViews.get(position) instanceof AbsListView) {
                                    if (configListener == null) {
                                        return;
                                    }
                                    pageAtTopFlags[position] = configListener
                                            .isAtTop();
                                } else {
                                    System.out.println(position + "  "
                                            + scrollViews.get(position)
                                            .getScrollY());
                                    pageAtTopFlags[position] = scrollViews
                                            .get(position).getScrollY() == 0;
                                }
                            }
                        });
            } else {
                // A null placeholder keeps list indices equal to page positions.
                scrollViews.add(null);
            }
        }
    }

    private void findScrollView(View view) {
        if (view instanceof ScrollView) {
            scrollView = view;
            return;
        } else if (view instanceof ViewGroup && scrollView == null) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findScrollView(group.getChildAt(i));
            }
        }
    }

    private void findAbsListView(View view) {
        if (view instanceof AbsListView) {
            scrollView = view;
            return;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findAbsListView(group.getChildAt(i));
            }
        }
    }

    private TopChecker configListener;

    public void setConfigListener(TopChecker configListener) {
        this.configListener = configListener;
    }

    private ScrollerCompat scroller;// 滑动控制类
    private GestureListener gestureListener;
    private GestureDetectorCompat gestureDetector;

    /**
     * 初始化滑动梯度
     */
    private void initScrolling(Context context) {
        scroller = ScrollerCompat.create(context);
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    /*
     * 当此View需要重绘时调用
     *
     * @see
     * android.view.View#computeScroll()
     */
    @Override
    public void computeScroll() {
        // While a fling from onFling runs, each frame jumps to the scroller's current position and
        // requests another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() >= 2) {
            int widthUsed = 0;
            int heightUsed = 0;
            // 对母View的子View的长和宽进行初始化
            measureChildWithMargins(getChildAt(0), widthMeasureSpec, widthUsed,
                    heightMeasureSpec, heightUsed);
            measureChildWithMargins(getChildAt(1), widthMeasureSpec, widthUsed,
                    heightMeasureSpec, heightUsed);

            LayoutParams lp1 = (LayoutParams) getChildAt(0).getLayoutParams();
            LayoutParams lp2 = (LayoutParams) getChildAt(1).getLayoutParams();

            // The third child gets the height left after the second child and its top margin; for
            // example, a 1000 px parent with a 100 px second child allows up to 900 px, filling
            // the view once the header is scrolled away.
            heightUsed = getChildAt(1).getMeasuredHeight() + lp2.topMargin;
            // 对母View的子View的长和宽进行初始化
            if (getChildCount() > 2) {
                measureChildWithMargins(getChildAt(2), widthMeasureSpec, widthUsed,
                        heightMeasureSpec, heightUsed);
            }
            // Scrolling this far hides the first child and both top margins; a 300 px header with
            // margins of 0 and 10 gives 310.
            maxScrollY = getChildAt(0).getMeasuredHeight() + lp1.topMargin
                    + lp2.topMargin;
        } else {
            throw new IllegalStateException(
                    "SlidingVerticalLayout not support childcount less than 2");
        }
    }

    private float downY;
    private float downX;
    private int currentPage;
    private boolean pageAtTop;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (!adaptersInitialized) {
            setupScrollViews();
            adaptersInitialized = true;
        }
        currentPage = viewPager.getCurrentItem();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling so the finger takes over at the current
                // offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (viewPager == null) {
                    pageAtTop = false;
                } else {
                    // The current page's at-top flag is sampled on each move, so onScroll checks
                    // the latest state.
                    pageAtTop = pageAtTopFlags[currentPage];
                }
                break;
        }
        // The detector runs before super dispatch, so onScroll resolves the direction before
        // onInterceptTouchEvent sees the same move.
        gestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_UP) {
            downY = 0f;
            // Reset for the next gesture: it stays horizontal until onScroll decides otherwise,
            // which keeps interception off until a direction is known.
            horizontalGesture = true;
            directionResolved = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moves under 5 px on both axes are left to the children; differX is measured from
                // lastX, which onDown set for this gesture.
                float differY = Math.abs(ev.getY() - downY);
                float differX = Math.abs(ev.getX() - lastX);
                if (differY < 5 && differX < 5) {
                    return false;
                }
                if (horizontalGesture) {
                    return false;
                }
                // When fully collapsed, vertical moves go to the page content, but onScroll still
                // runs from dispatchTouchEvent and can expand the layout.
                if (getScrollY() == maxScrollY) {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event that arrives so an intercepted gesture keeps coming; the movement
        // itself happens in the detector fed from dispatchTouchEvent.
        return true;
    }

    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // 如果上滑或者下滑坐标超越界限,恢复
            float differY = Math.abs(e2.getY() - downY);
            float differX = Math.abs(e2.getX() - downX);
            if (!directionResolved) {
                // Direction is fixed once per gesture and biased toward horizontal: 3 px across
                // and 12 px down gives 13 >= 12, which is horizontal, while 3 and 20 is vertical.
                horizontalGesture = (differX + action_slop >= differY);
                directionResolved = true;
            }
            if (lastY != 0) {
                // deltaY is the finger's upward movement since the previous event; a positive
                // value collapses the header and a negative one expands it.
                deltaY = (int) (lastY - e2.getY());
            }
            lastY = e2.getY();
            // Skips horizontal gestures, upward drags once collapsed, and any drag while collapsed
            // if the page is not at its top; && binds before ||, so both of the last two require
            // full collapse.
            if (horizontalGesture || getScrollY() == maxScrollY
                    && deltaY > 0 || !pageAtTop
                    && getScrollY() == maxScrollY) {
                return true;
            }
            // At the fully expanded position only upward movement is applied, so dragging down
            // there does not pull the layout below 0.
            if (getScrollY() == 0) {
                if (deltaY > 0) {
                    scrollBy(0, deltaY);
                }
            } else if (getScrollY() < 0) {
                scrollTo(0, 0);
            } else if (getScrollY() > 0 && getScrollY() <= maxScrollY) {
                // Each step is clamped to the range 0 to maxScrollY; from 290 with a maximum of
                // 310, a delta of 40 lands on 310.
                if (getScrollY() + deltaY < 0) {
                    scrollTo(0, 0);
                } else if (getScrollY() + deltaY > maxScrollY) {
                    scrollTo(0, maxScrollY);
                } else {
                    scrollBy(0, deltaY);
                }
            } else if (getScrollY() > maxScrollY) {
                scrollTo(0, maxScrollY);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            if (getScrollY() == maxScrollY || horizontalGesture) {
                return true;
            }
            // Velocity is negated because a downward fling (positive velocityY) must reduce
            // scrollY to expand the header; x stays 0 and y is bounded to 0..maxScrollY.
            scroller.fling(getScrollX(), getScrollY(), 0, -(int) velocityY, 0,
                    0, 0, maxScrollY);
            invalidate();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Seeds the previous positions used by onScroll's deltaY and by
            // onInterceptTouchEvent's slop check.
            lastY = e.getY();
            lastX = e.getX();
            return super.onDown(e);
        }
    }

    /**
     * The interface for scroll view
     */
    public interface TopChecker {
        /**
         * Called for pages whose tracked view is an AbsListView; returning true marks the current
         * page as at its top.
         */
        public boolean isAtTop();
    }

    private float lastY;
    private float lastX;
    private int deltaY = 0;
    private boolean horizontalGesture = true;// 判断是否手势识别方向
    private boolean directionResolved = false;
    /**
     * A gesture counts as vertical only when its vertical travel exceeds its horizontal travel by
     * more than this many pixels.
     */
    private static final int action_slop = 10;
}
