package com.solvilix.biz.exam.training.common.cview.expandlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The analysis list: a list whose rows show their content open (the screen's click on a row only
 * asks for that).
 */
public class ExpandableLayoutListView extends ListView {

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
