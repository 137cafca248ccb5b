/*
 * An ImageView that sets its alpha once, in each constructor: 0.6 when NightModeUtils reports
 * night mode and fully opaque otherwise. A later mode change does not update it, and any later
 * setAlpha call replaces it.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solvilix.biz.common.utils.NightModeUtils;

public class DayNightImageView extends ImageView {
    public DayNightImageView(Context context) {
        super(context);
        applyDayNightAlpha();
    }

    public DayNightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDayNightAlpha();
    }

    public DayNightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDayNightAlpha();
    }

    private void applyDayNightAlpha() {
        if (NightModeUtils.isNightMode()) {
            setAlpha(0.6F);
        } else {
            setAlpha(1F);
        }
    }
}
