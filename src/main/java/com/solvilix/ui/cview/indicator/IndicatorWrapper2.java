/*
 * Puts an IndicatorLayout around a view, or reuses one that is already there, and hands it out as
 * an Indicator. A new layout takes over the target's slot in its parent, so the surrounding layout
 * does not change, and the target fills it. wrapActivity applies the same steps to the window's
 * content view.
 */
package com.solvilix.ui.cview.indicator;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class IndicatorWrapper2 {

    private IndicatorLayout layout;

    /**
     * An existing IndicatorLayout is reused when the target is one or sits directly in one, so
     * repeated wraps do not nest; it gets its indicator views if it has none yet.
     */
    public static IndicatorWrapper2 wrap(@NonNull View target) {
        if(target instanceof IndicatorLayout) {
            ((IndicatorLayout) target).inflateViews();
            return new IndicatorWrapper2((IndicatorLayout) target);
        } else if(target.getParent() instanceof IndicatorLayout) {
            ((IndicatorLayout) target.getParent()).inflateViews();
            return new IndicatorWrapper2((IndicatorLayout) target.getParent());
        } else {
            IndicatorLayout layout = new IndicatorLayout(target.getContext());
            if(target.getParent()!=null) {
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                ViewGroup parent = (ViewGroup) target.getParent();
                // The layout takes the target's index and layout params. Siblings keep their
                // order, and the layout gets the size and position rules that the target had.
                int index = parent.indexOfChild(target);
                parent.removeView(target);
                parent.addView(layout, index, layoutParams);
            } else {
                // A target without a parent still passes its params on, so the layout carries the
                // target's sizing rules.
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                if(layoutParams!=null) {
                    layout.setLayoutParams(layoutParams);
                }
            }
            // The target fills the frame, so the overlay covers exactly the area the target
            // occupies.
            layout.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.inflateViews();
            return new IndicatorWrapper2(layout);
        }
    }

    public static IndicatorWrapper2 wrapActivity(@NonNull Activity activity) {
        // Calling this twice reuses the same layout, because after the first call the content
        // view's parent is the IndicatorLayout made by that call.
        View content = activity.getWindow().findViewById(android.R.id.content);
        return wrap(content);
    }

    public IndicatorWrapper2(IndicatorLayout layout) {
        this.layout = layout;
    }

    public Indicator getIndicator() {
        return layout;
    }
}
