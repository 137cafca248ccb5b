package com.solvilix.biz.studyroom.tagcreate.cview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider between the rows of the tag search, the rows set in by the given padding.
 */
public class TagCreateDivider extends DividerItemDecoration {

    private int left;
    private int right;

    public TagCreateDivider(Context context, int orientation) {
        super(context, orientation);
    }

    public void setPadding(int left, int right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left += left;
        outRect.right += right;
    }
}
