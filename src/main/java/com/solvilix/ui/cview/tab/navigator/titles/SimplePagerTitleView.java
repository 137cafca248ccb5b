package com.solvilix.ui.cview.tab.navigator.titles;

import android.content.Context;
import android.widget.TextView;

/**
 * A tab title: the selected title shows selectedColor, the others normalColor. onEnter and
 * onLeave report a swipe's progress; this class does nothing with it.
 */
public class SimplePagerTitleView extends TextView {

    protected int selectedColor;
    protected int normalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
    }

    public void onSelect(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    public void onDeselect(int index, int totalCount) {
        setTextColor(normalColor);
    }

    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }
}
