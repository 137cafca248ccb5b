package com.solvilix.biz.common.cview.loading;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The pull-to-refresh spinner drawn in a loading footer; size 0 is large, 1 the default.
 */
public class MaterialProgressDrawable extends CircularProgressDrawable {

    public MaterialProgressDrawable(Context context, View parent) {
        super(context);
    }

    public void showArrow(boolean show) {
        setArrowEnabled(show);
    }

    public void updateSizes(int size) {
        setStyle(size);
    }
}
