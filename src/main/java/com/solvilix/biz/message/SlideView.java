package com.solvilix.biz.message;

import android.content.Context;
import android.widget.FrameLayout;

/** A list row that ListViewCompat lets the user slide away; it holds the row's content view. */
public class SlideView extends FrameLayout {

    public SlideView(Context context) {
        super(context);
    }

    public void setContentView(android.view.View view) {
        removeAllViews();
        addView(view);
    }
}
