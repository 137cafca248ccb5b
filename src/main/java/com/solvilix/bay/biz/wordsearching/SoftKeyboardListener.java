/*
 * Detects the soft keyboard being shown or hidden by comparing the root view's height with the
 * window's visible frame on every global layout pass. When the hidden part crosses one third of
 * the root height, it flips the keyboardShown flag and notifies the registered callbacks. The
 * height it reports is reduced by the status bar and, if present, the navigation bar. Callbacks
 * fire only on transitions, so repeated layout passes in the same state stay silent. The listener
 * registers itself on the view's tree observer when constructed.
 */
package com.solvilix.bay.biz.wordsearching;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.solvilix.util.DensityUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 监听软键盘.
 */
public class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private Activity activity;
    private final View rootView;
    private int keyboardHeight;
    private boolean keyboardShown;
    private final List<KeyboardCallback> callbacks = new LinkedList<KeyboardCallback>();
    public SoftKeyboardListener(Activity activity, View view) {
        this(activity, view, false);
    }
    /**
     * isKeyboardShown sets the starting state, so a caller that opens with the keyboard up avoids
     * a second "shown" report on the first layout pass.
     */
    public SoftKeyboardListener(Activity activity, View view, boolean isKeyboardShown) {
        this.activity = activity;
        rootView = view;
        this.keyboardShown = isKeyboardShown;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // For example, a root view 1920 px tall with a visible frame from 0 to 1100 gives a diff
        // of 820, which is above 640, so the keyboard counts as shown.
        int heightDiff = screenHeight - (r.bottom - r.top);
        // Both comparisons are strict, so a diff exactly equal to a third of the screen changes
        // neither state.
        if (!keyboardShown && heightDiff > screenHeight / 3) {
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < screenHeight / 3) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }
    public interface KeyboardCallback {
        void onKeyboardHidden();
        void onKeyboardShown(int height);
    }
    public void addCallback(KeyboardCallback callback) {
        // Callbacks are not deduplicated, so one added twice is notified twice; null entries are
        // kept but skipped on notify.
        callbacks.add(callback);
    }
    private void notifyKeyboardShown(int height) {
        // The field keeps the raw height difference, not the adjusted value that callbacks
        // receive.
        keyboardHeight = height;
        for (KeyboardCallback callback : callbacks) {
            if (callback != null) {
                callback.onKeyboardShown(computeKeyboardHeight(height));
            }
        }
    }
    /**
     * 扣除状态栏高度，有导航栏时再扣除导航栏高度。
     *
     * @param height 可见区域与根视图的高度差
     */
    private int computeKeyboardHeight(int height) {
        int keyboardHeight;
        if (DensityUtil.hasNavigationBar(activity)) {
            int totalPixel = DensityUtil.getNavigationBarHeight(activity);
            keyboardHeight = height - DensityUtil.getStatusBarHeight(activity) - totalPixel;
        } else {
            keyboardHeight = height - DensityUtil.getStatusBarHeight(activity);
        }
        return keyboardHeight;
    }
    private void notifyKeyboardHidden() {
        for (KeyboardCallback callback : callbacks) {
            if (callback != null) {
                callback.onKeyboardHidden();
            }
        }
    }
}
