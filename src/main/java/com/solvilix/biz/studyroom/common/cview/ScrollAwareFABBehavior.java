/*
 * CoordinatorLayout behavior that hides a FloatingActionButton while content scrolls down and
 * shows it again when content scrolls up. onStartNestedScroll accepts vertical nested scrolls,
 * which is what makes onNestedScroll receive them. onNestedScroll reads the sign of dyConsumed:
 * positive with a visible button starts hide, and negative with a button not visible starts show.
 * When the hide finishes, the button is left INVISIBLE.
 */
package com.solvilix.biz.studyroom.common.cview;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor to create the behavior when
     * a layout declares it in XML.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {}

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true opts in to vertical scroll events. For other axes the decision is left to
        // the superclass.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Positive dyConsumed means the content scrolled down. The visibility check keeps hide
        // from being started again on every scroll step while the button is already hiding or
        // hidden.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE){
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // Stay INVISIBLE rather than GONE so nested scroll callbacks keep arriving.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        }else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE){
            // Show runs only when the button is not VISIBLE, so repeated upward scrolls do not
            // restart it.
            child.show();
        }
    }
}
