/*
 * A FrameLayout that lays out one child, the panel, shifted down by topOffset, while the user
 * drags it vertically through a ViewDragHelper. Every other child stays pinned at the top-left.
 * The panel, anchor and drag-area views are found by ids taken from XML attributes. A drag starts
 * only when a touch lands inside the drag-area view. On release the panel settles fully open (top
 * 0), fully hidden (top equal to the layout height) or at a stop chosen from the drag distance.
 * When the helper goes idle, the panel's top decides the state reported to the listener.
 * setPanelState moves the panel in code, and computeScroll drives both kinds of animation frame by
 * frame.
 */
package com.solvilix.biz.wordsearching;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solvilix.R;

/**
 * 搜词面板封装
 */
public class SearchingPanelLayout extends FrameLayout {

    /**
     * Resource ids read from the styleable attributes; getResourceId yields 0 for an attribute
     * left unset.
     */
    private int panelId;
    private int anchorId;
    private int drawViewId;

    private ViewDragHelper dragHelper;

    private View panelView;
    private View anchorView;
    private View drawView;

    /**
     * True while touches inside the drag area are being routed to the drag helper; onTouchEvent
     * consumes events only while it is set.
     */
    private boolean dragging;
    /**
     * Height of the whole layout, used as the panel's fully hidden top and as the drag range.
     */
    private int panelHeight;
    /**
     * Panel top offset used by onLayout; it keeps the panel in place across relayouts and is the
     * target of every settle or slide.
     */
    private int topOffset;

    /**
     * Starts at -1, matching no constant, so the first idle position always fires a listener
     * callback.
     */
    private int panelState = -1;

    private PanelChangeListener panelChangeListener;

    public interface PanelChangeListener {

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelCollapsed(View panel);
    }

    public SearchingPanelLayout(Context context) {
        this(context, null);
    }

    public SearchingPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchingPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchingPanelLayout);
        try {
            panelId = a.getResourceId(R.styleable.SearchingPanelLayout_panel, 0);
            anchorId = a.getResourceId(R.styleable.SearchingPanelLayout_panel_anchor, 0);
            drawViewId = a.getResourceId(R.styleable.SearchingPanelLayout_draw_view, 0);
        } finally {
            a.recycle();
        }
        setupDragHelper();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // On any height change the panel is reset to fully hidden (top equal to the new height)
        // and the layout is redone.
        if (oldH != h) {
            panelHeight = getHeight();
            topOffset = panelHeight;
            requestLayout();
        }
    }

    private void setupDragHelper() {
        dragHelper = ViewDragHelper.create(this, 50.0f, new ViewDragHelper.Callback() {
            // Panel top recorded the last time dragging went idle; computeFinalTop measures each
            // drag from it.
            int lastTop;

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the panel view can be captured; other children never move.
                return child == panelView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return 0;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Vertical position is not clamped here, so the panel follows the finger past
                // either edge until release.
                return top;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return 0;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return panelHeight;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Velocities are in pixels per second: a downward fling over 1000 hides the panel,
                // an upward one over -1000 opens it fully, and slower releases use
                // computeFinalTop.
                if (yvel > 1000) {
                    topOffset = panelHeight;
                } else if (yvel < -1000) {
                    topOffset = 0;
                } else {
                    topOffset = computeFinalTop();
                }
                dragHelper.settleCapturedViewAt(0, topOffset);
                invalidate();
            }

            // Picks the settle target from the drag distance since the last idle position.
            // Collapsed or anchored, with lastTop 900: moving up 400 passes 900/3 = 300, so it
            // opens to 0; moving up 200 returns to 900; any move down hides it. Expanded, with
            // panelHeight 1600: dragging down 500 passes 1600/4 = 400 and hides it; down 300 stays
            // at lastTop. Any other state returns lastTop.
            private int computeFinalTop() {
                int top = lastTop;
                int delta = panelView.getTop() - lastTop;
                switch (panelState) {
                    case PANEL_COLLAPSED:
                    case PANEL_ANCHORED:
                        if (delta < 0) {
                            top = (Math.abs(delta) > lastTop / 3) ? 0 : lastTop;
                        } else {
                            top = panelHeight;
                        }
                        break;
                    case PANEL_EXPANDED:
                        if (delta > 0) {
                            if (delta > panelHeight / 4) {
                                top = panelHeight;
                            }
                        }
                        break;
                }
                return top;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Redraws on every drag step so the moving panel is repainted.
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // 0: the drag helper is idle
                if (dragHelper.getViewDragState() == 0) {
                    // The new rest position becomes the baseline for the next drag's distance.
                    lastTop = panelView.getTop();
                    // A top at or above 0 counts as expanded, a top at or past the layout height
                    // counts as hidden, and anything in between counts as partly open; each
                    // listener callback fires only when the state actually changes.
                    if (panelView.getTop() <= 0) {
                        if (panelState != PANEL_EXPANDED) {
                            panelState = PANEL_EXPANDED;
                            if (panelChangeListener != null) {
                                panelChangeListener.onPanelExpanded(SearchingPanelLayout.this);
                            }
                        }
                    } else if (panelView.getTop() >= panelHeight) {
                        if (panelState != PANEL_HIDDEN) {
                            panelState = PANEL_HIDDEN;
                            if (panelChangeListener != null) {
                                panelChangeListener.onPanelCollapsed(SearchingPanelLayout.this);
                            }
                        }
                    } else {
                        if (panelState != PANEL_ANCHORED || panelState != PANEL_COLLAPSED) {
                            panelState = PANEL_COLLAPSED;
                            if (panelChangeListener != null) {
                                panelChangeListener.onPanelAnchored(SearchingPanelLayout.this);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps posting animation frames until the settle or slide finishes; without this the
        // panel would stop after a single step.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    static final int PANEL_COLLAPSED = 33;
    static final int PANEL_EXPANDED = 34;
    static final int PANEL_ANCHORED = 32;
    static final int PANEL_HIDDEN = 35;

    public void setPanelState(int state) {
        switch (state) {
            case PANEL_COLLAPSED:
                topOffset = getPartTop();
                break;
            case PANEL_EXPANDED:
                topOffset = 0;
                break;
            case PANEL_ANCHORED:
                // Anchored means three quarters down, for example 1200 when the height is 1600.
                topOffset = panelHeight * 3 / 4;
                break;
            case PANEL_HIDDEN:
                topOffset = panelHeight;
                break;
            default:
                // Unknown states return without moving the panel.
                return;
        }
        dragHelper.smoothSlideViewTo(panelView, 0, topOffset);
        ViewCompat.postInvalidateOnAnimation(SearchingPanelLayout.this);
    }

    /**
     * Returns the panel top at which the anchor's bottom edge meets the layout's bottom. For
     * example, with height 1600 and an anchor starting 100 px below the panel top and 60 px tall,
     * diff is 160 and the result is 1440. Both views must already be laid out.
     */
    private int getPartTop() {
        int barLocation[] = new int[2];
        anchorView.getLocationInWindow(barLocation);
        int panelLocation[] = new int[2];
        panelView.getLocationInWindow(panelLocation);
        int diff = barLocation[1] - panelLocation[1] + anchorView.getMeasuredHeight();
        return panelHeight - diff;
    }

    public boolean isPanelOpen() {
        // Open means any part of the panel is above the bottom edge; false when no panel view was
        // found.
        return panelView != null && panelView.getTop() < panelHeight;
    }

    public void setonPanelChangeListener(PanelChangeListener listener) {
        this.panelChangeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragHelper == null) {
            return dragging = false;
        }
        final int action = event.getAction();

        // An up or cancel event ends any drag and stops interception.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.abort();
            return dragging = false;
        }

        final float x = event.getX();
        final float y = event.getY();

        try {
            // Any touch inside the drag area is intercepted at once, so children under that area
            // never receive it; any other touch aborts the helper.
            if (isTouchInside(x, y, drawView)) {
                dragging = true;
                dragHelper.shouldInterceptTouchEvent(event);
            } else {
                dragging = false;
                dragHelper.abort();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dragging = false;
            dragHelper.abort();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        // Events outside a drag return false, so a touch that is not intercepted is not consumed
        // here.
        if (dragging && dragHelper != null) {
            try {
                dragHelper.processTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handled = true;
        }

        return handled;
    }

    /**
     * Converts the event's local coordinates to window coordinates through this layout's window
     * position, then tests them against the target's window rectangle, edges included.
     */
    private boolean isTouchInside(float x, float y, View target) {
        int location[] = new int[2];
        target.getLocationInWindow(location);
        int offX = location[0];
        int offY = location[1];

        int left = offX;
        int right = offX + target.getWidth();
        int top = offY;
        int bottom = offY + target.getHeight();

        int selfLocation[] = new int[2];
        getLocationInWindow(selfLocation);

        int rawX = (int) (selfLocation[0] + x);
        int rawY = (int) (selfLocation[1] + y);

        return (rawX >= left && rawX <= right && rawY >= top && rawY <= bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            // Children set to GONE take no space and are skipped.
            if (child.getVisibility() == GONE) {
                continue;
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

            // Gravity is ignored: every child is placed at padding plus margins, using its
            // measured size.
            int childLeft = getPaddingLeft() + lp.leftMargin;
            int childTop;

            if (child == panelView) {
                // Only the panel gets topOffset added, which is how drags, settles and slides
                // persist across layout passes.
                childTop = getPaddingTop() + lp.topMargin + topOffset;
            } else {
                childTop = getPaddingTop() + lp.topMargin;
            }

            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ids refer to descendants of this layout, so the views can only be looked up after
        // inflation finishes.
        panelView = findViewById(panelId);
        anchorView = findViewById(anchorId);
        drawView = findViewById(drawViewId);
    }
}
