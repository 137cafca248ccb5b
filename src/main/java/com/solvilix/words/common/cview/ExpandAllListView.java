/*
 * Lets the list grow to the height of all its rows by measuring it against an effectively
 * unbounded AT_MOST height.
 */
package com.solvilix.words.common.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandAllListView extends ListView {

    public ExpandAllListView(Context context) {
        super(context);
    }

    public ExpandAllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandAllListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size within the 30 bits a MeasureSpec leaves below its two mode
        // bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
