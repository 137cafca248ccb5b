/*
 * Forwards every scroll change of the ScrollView, with old and new offsets, to a single optional
 * listener.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A ScrollView that reports its scroll changes to a listener. */
public class SolvilixScrollView extends ScrollView {

    private OnScrollChangedListener listener;

    public SolvilixScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The platform handling runs first, so the listener sees the view already at its new
        // offset.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Passes this view, so one listener can tell several scroll views apart.
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt);
    }
}
