/*
 * A FrameLayout that holds one content child plus loading, empty and error views built in the
 * constructor, and shows at most one of them according to an integer state. State views come from
 * layouts named in XML attributes or from built-in defaults. Each add path records the first other
 * child as content, and attaching without one throws. Tapping the error image returns to loading,
 * restarts the spinner and calls the retry listener.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solvilix.ResourceIds;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * {@link FrameLayout} that shows a loading, error or empty view in place of its content view.
 */
public class DIndicatorWrapper extends FrameLayout {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewState {
    }

    /**
     * Starts at 0 (loading), which matches the spinner started in initViews.
     */
    private @ViewState int viewState = 0;

    /**
     * The first added child that is not a state view, recorded by the addView and addViewInLayout
     * overrides.
     */
    private View contentView;

    private View loadingView;

    private View errorView;

    private View emptyView;

    private ImageView loadingImage;

    private Animation rotateAnimation;

    private RetryListener retryListener;

    public interface RetryListener {
        void onRetry();
    }

    public DIndicatorWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public DIndicatorWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public DIndicatorWrapper(Context context) {
        this(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        final LayoutInflater inflator = LayoutInflater.from(getContext());
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                ResourceIds.Styleable.DIndicatorWrapper);
        int loadingResId = attributes.getResourceId(ResourceIds.Styleable.DIndicatorWrapper_loading_view, -1);
        // A missing attribute gives -1, which selects the built-in default layout.
        if (loadingResId > -1) {
            loadingView = inflator.inflate(loadingResId, this, false);
        } else {
            loadingView = inflator.inflate(ResourceIds.Layout2.biz_layout_indicator_state_loading, this, false);
        }
        // The field is assigned before addView, so the overridden addView sees this child as a
        // state view and does not take it as content. The empty and error views follow the same
        // order.
        addView(loadingView, loadingView.getLayoutParams());

        int emptyResId = attributes.getResourceId(ResourceIds.Styleable.DIndicatorWrapper_empty_view, -1);
        if (emptyResId > -1) {
            emptyView = inflator.inflate(emptyResId, this, false);
        } else {
            emptyView = inflator.inflate(ResourceIds.Layout2.biz_layout_indicator_state_empty, this, false);
        }
        addView(emptyView, emptyView.getLayoutParams());

        int errorResId = attributes.getResourceId(ResourceIds.Styleable.DIndicatorWrapper_error_view, -1);
        if (errorResId > -1) {
            errorView = inflator.inflate(errorResId, this, false);
        } else {
            errorView = inflator.inflate(ResourceIds.Layout2.biz_layout_indicator_state_error, this, false);
        }
        addView(errorView, errorView.getLayoutParams());

        // The loading layout must contain loading_img and the error layout must contain error_img,
        // and both are cast to ImageView.
        loadingImage = (ImageView) loadingView.findViewById(ResourceIds.Id.loading_img);
        rotateAnimation = AnimationUtils.loadAnimation(context,
                attributes.getResourceId(ResourceIds.Styleable.IndicatorWrapper_animation,
                        ResourceIds.Anim.anim_indicator_wrapper_rotate));
        ImageView errorImage = (ImageView) errorView.findViewById(ResourceIds.Id.error_img);
        errorImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to loading before notifying the listener. The animation is
                // restarted here because showFailure cleared it.
                setViewState(0);
                loadingImage.startAnimation(rotateAnimation);
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        // Spins at once because the initial state is loading.
        loadingImage.startAnimation(rotateAnimation);
        attributes.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Throws when no content child was added by attach time; otherwise applies the current
        // state to all four views.
        if (contentView == null) {
            throw new IllegalArgumentException("Content view is not defined");
        }
        updateViewVisibility();
    }

    /**
     * Each addView overload calls the superclass first and then keeps the child as content if
     * isContentView accepts it.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        if (isContentView(child)) {
            contentView = child;
        }
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if (isContentView(child)) {
            contentView = child;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (isContentView(child)) {
            contentView = child;
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        if (isContentView(child)) {
            contentView = child;
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        if (isContentView(child)) {
            contentView = child;
        }
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        // Layout-time additions are recorded as well, here before the superclass adds the child.
        if (isContentView(child)) {
            contentView = child;
        }
        return super.addViewInLayout(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
            boolean preventRequestLayout) {
        if (isContentView(child)) {
            contentView = child;
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    /**
     * Switches to the given state and shows only the matching view
     * (-1 error, 0 loading, 1 content, 2 empty).
     *
     * @param viewState user interface state
     */
    public void setViewState(@ViewState int viewState) {
        // Repeating the current state does nothing, so visibility is only rewritten on a change.
        if (viewState != this.viewState) {
            this.viewState = viewState;
            updateViewVisibility();
        }
    }

    private void updateViewVisibility() {
        // Hides all four views first so that at most one ends up visible. A state outside -1 to 2
        // leaves everything hidden.
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }

        if (contentView != null) {
            contentView.setVisibility(GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }

        switch (viewState) {
            case -1:
                if (errorView != null) {
                    errorView.setVisibility(VISIBLE);
                }
                break;
            case 0:
                if (loadingView != null) {
                    loadingView.setVisibility(VISIBLE);
                }
                break;
            case 1:
                if (contentView != null) {
                    contentView.setVisibility(VISIBLE);
                }
                break;
            case 2:
                if (emptyView != null) {
                    emptyView.setVisibility(VISIBLE);
                }
                break;
        }
    }

    private boolean isContentView(View child) {
        // Accepts a child only while no content view is set or when it is that same view, and
        // never a state view. A second, different child is added but not tracked, and its
        // visibility is not managed.
        return (contentView == null || contentView == child)
                && child != loadingView
                && child != errorView
                && child != emptyView;
    }

    public void showContent() {
        setViewState(1);
    }

    public boolean showFailure() {
        // Only the loading state switches to error. It stops the spinner and returns true;
        // otherwise it returns false and leaves the state unchanged.
        if (viewState == 0) {
            loadingImage.clearAnimation();
            setViewState(-1);
            return true;
        }
        return false;
    }

    /**
     * Called after each retry tap; with null the call is skipped.
     */
    public void setOnHandleFailureListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
