/*
 * Centers its text and picks its background and text colors from its selected state, so toggling
 * setSelected switches between a selected color pair and the base colors. equals and hashCode go
 * by view id, so collections such as the tag selection list match these views by id.
 */
package com.solvilix.biz.group.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.solvilix.biz.AppResources;

public class StateTextView extends TextView {

    private Context context;

    public StateTextView(Context context) {
        super(context);
        init(context);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setSelected(false);
        setGravity(Gravity.CENTER);
    }

    /**
     * Called when the view's drawable state changes, including through setSelected, so the colors
     * are updated on each toggle.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isSelected()) {
            // The background is given a color resource id, which setBackgroundResource accepts as
            // a solid color drawable.
            setBackgroundResource(AppResources.Color2.biz_group_color_298_green_186_green);
            setTextColor(getResources().getColor(AppResources.Color2.biz_group_color_fff_white_tfff_white));
        } else {
            setBackgroundResource(AppResources.Color2.color_base_bg2);
            setTextColor(getResources().getColor(AppResources.Color2.color_base_text1));
        }
    }

    @Override
    public boolean equals(Object o) {
        // Any other object is compared through the superclass; two StateTextViews are equal when
        // their ids match.
        return !(o instanceof StateTextView) ? super.equals(o) : this.getId() == (((StateTextView) o).getId());
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal views share a hash code.
        return Long.valueOf(this.getId()).hashCode();
    }
}
