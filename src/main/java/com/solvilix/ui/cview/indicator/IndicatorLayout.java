/*
 * Frame that lays a loading spinner or a failure view over its other children and implements
 * Indicator by switching their visibility. The overlay views and the rotation animator exist only
 * after inflateViews, which IndicatorWrapper2.wrap calls, so every state method depends on that
 * call having run. showLoading starts the spin, while the failure and hidden states stop it. A
 * flag written on detach and read on attach lets an interrupted spin continue. Tapping the failure
 * view goes back to loading and then notifies the registered FailureHandler.
 */
package com.solvilix.ui.cview.indicator;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.ui.cview.R;

public class IndicatorLayout extends FrameLayout implements Indicator {

    private View container;
    private View failureView;
    private ImageView loadingIcon;
    private TextView messageView;

    private ObjectAnimator rotationAnimator;
    /**
     * True only while a spin was cut short by detaching. The hidden and failure states clear it,
     * so reattaching never restarts a spinner that they stopped.
     */
    private boolean resumeRotationOnAttach;

    /**
     * Null until set. A tap on the failure view then only switches back to loading.
     */
    private FailureHandler failureHandler;

    public IndicatorLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public IndicatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * Must run before any Indicator method or setText, because those use the views assigned here.
     * wrap() calls it after adding the target, so the indicator is the last child and draws above
     * the target. A later call keeps the views already added.
     */
    void inflateViews() {
        if (container != null) {
            return;
        }
        // Inflating with attachToRoot false returns the layout's own root, so it can be kept as
        // container. addView then places it after any children already present.
        container = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cview_view_indicator, this, false);
        addView(container);
        failureView = container.findViewById(R.id.view_indicator_failure);
        loadingIcon = (ImageView) container.findViewById(R.id.view_indicator_loading);
        // showLoading runs before onRetry, so the spinner is already visible when the handler
        // starts. The state stays loading until showFailure or hideIndicator is called.
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                if (failureHandler != null) {
                    failureHandler.onRetry();
                }
            }
        });
        messageView = (TextView) container.findViewById(R.id.view_indicator_text);
        // The spinner turns once every 1000 ms and repeats without end. hideIndicator and
        // showFailure cancel it; detaching cancels it and attaching again restarts it.
        rotationAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 360);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }
    /**
     * 显示加载状态
     */
    @Override
    public void showLoading() {
        // The container is made visible again here because hideIndicator sets it to GONE.
        container.setVisibility(VISIBLE);
        loadingIcon.setVisibility(VISIBLE);
        failureView.setVisibility(GONE);
        rotationAnimator.start();
    }
    /**
     * 隐藏indicator.
     */
    @Override
    public void hideIndicator() {
        container.setVisibility(GONE);
        loadingIcon.setVisibility(GONE);
        failureView.setVisibility(GONE);
        rotationAnimator.cancel();
        resumeRotationOnAttach = false;
    }

    /**
     * 加载失败
     */
    @Override
    public void showFailure() {
        container.setVisibility(VISIBLE);
        loadingIcon.setVisibility(GONE);
        failureView.setVisibility(VISIBLE);
        rotationAnimator.cancel();
        resumeRotationOnAttach = false;
    }
    /**
     * 处理加载失败
     */
    @Override
    public void setOnHandleFailureListener(FailureHandler failureHandler) {
        this.failureHandler = failureHandler;
    }

    /**
     * Needs inflateViews first, because messageView is null before that call.
     */
    public void setText(String text) {
        messageView.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check covers a layout that is attached before inflateViews has run, such as one
        // never passed to wrap.
        if (rotationAnimator != null && resumeRotationOnAttach) {
            resumeRotationOnAttach = false;
            rotationAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // isStarted is true only while the endless spin is running. A detach in the hidden or
        // failure state therefore leaves the flag false.
        if (rotationAnimator != null && rotationAnimator.isStarted()) {
            resumeRotationOnAttach = true;
            rotationAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
