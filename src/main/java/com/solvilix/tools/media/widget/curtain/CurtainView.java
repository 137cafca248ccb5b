/*
 * Puts an inflated IndicatorWrapper over the whole of this FrameLayout and passes the
 * CurtainController calls on to it. setLoading reaches the indicator only when the show-loading
 * attribute, read once at construction and true by default, is set. When the indicator calls its
 * failure listener, the call goes to the RetryListener set through setCallback; with none set,
 * nothing happens.
 */
package com.solvilix.tools.media.widget.curtain;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.solvilix.tools.media.MediaResources;

/**
 * 数据载入提示视图
 */
public class CurtainView extends FrameLayout implements CurtainController {

    private IndicatorWrapper indicator;
    /**
     * Set from the tools_media_show_loading attribute in init; false turns setLoading into a no-op
     * for both showing and hiding.
     */
    private boolean  showLoading = true;

    private RetryListener callback;

    /**
     * The other two constructors chain into this one, so init runs once per instance whichever
     * constructor is used.
     */
    public CurtainView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public CurtainView(final Context context) {
        this(context, null);
    }

    public CurtainView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflated with attachToRoot false and then added with MATCH_PARENT params, so the
        // indicator fills the view whatever the layout root declares; the cast needs that root to
        // be an IndicatorWrapper.
        indicator = (IndicatorWrapper) LayoutInflater.from(getContext())
                .inflate(MediaResources.LayoutRes2.tools_media_layout_curtation, this, false);
        addView(indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onFailure() {
                // callback is read when the failure arrives, not captured here, so a listener set
                // later through setCallback still gets the call.
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(
                    attrs, MediaResources.StyleableRes.tools_media_CurtainView, defStyleAttr, 0);
            showLoading = a.getBoolean(MediaResources.StyleableRes.tools_media_CurtainView_tools_media_show_loading, true);
        } finally {
            // The null check covers obtainStyledAttributes throwing; otherwise the finally block
            // recycles the array even if reading the attribute fails.
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    public void reset() {
        indicator.reset();
    }

    @Override
    public void setLoading(boolean loading) {
        // With showLoading false, show and hide are both skipped and the indicator keeps whatever
        // state it had.
        if (showLoading) {
            if (loading) {
                indicator.showLoading();
            } else {
                indicator.hideLoading();
            }
        }
    }

    public void setCallback(RetryListener callback) {
        this.callback = callback;
    }

    /**
     * Only one listener is held; calling setCallback again replaces the previous one.
     */
    public interface RetryListener {
        void onRetry();
    }
}
