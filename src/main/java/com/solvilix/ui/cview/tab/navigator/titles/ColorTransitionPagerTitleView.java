/*
 * Title view for a pager tab strip that recolors its text as pages move. Entering passes
 * enterPercent to ColorEvaluator.evaluate from normalColor to selectedColor, and leaving passes
 * leavePercent from selectedColor back to normalColor. Select and deselect keep the superclass
 * behavior.
 */
package com.solvilix.ui.cview.tab.navigator.titles;

import android.content.Context;

import com.solvilix.ui.cview.tab.navigator.ColorEvaluator;

/**
 * A simple title view with color transition
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ColorEvaluator.evaluate(enterPercent, this.normalColor, this.selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The color arguments are in the reverse order from onEnter, so leaving starts from
        // selectedColor and heads toward normalColor.
        setTextColor(ColorEvaluator.evaluate(leavePercent, this.selectedColor, this.normalColor));
    }

    @Override
    public void onSelect(int index, int totalCount) {
        super.onSelect(index, totalCount);
    }

    @Override
    public void onDeselect(int index, int totalCount) {
        super.onDeselect(index, totalCount);
    }
}
