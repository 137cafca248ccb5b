/*
 * Backs a KeyboardPanel with a plain View. hide() only sets a flag, and callers apply it through
 * checkVisibility and measure, which collapses the view while the flag is set. show() always
 * throws.
 */
package com.solvilix.biz.common.keyboardpanel.handler;

import android.view.View;

import com.solvilix.biz.common.keyboardpanel.KeyboardPanel;

/**
 * 使用 view 实现 panel
 */
public class ViewPanel implements KeyboardPanel {

    private final View view;
    /**
     * This is set by hide() and cleared only when checkVisibility receives VISIBLE. While it is
     * set, isShowAllowed returns false.
     */
    private boolean hidden = false;

    private int height = -1;
    private final int[] measureSpecs = new int[2];

    private boolean showRequested = false;

    public ViewPanel(View view) {
        this.view = view;
    }

    /**
     * 检测 View 的可见性：
     * visibility 与当前可见性相同，或已请求显示且 visibility 为 VISIBLE 时返回 true
     */
    public boolean checkVisibility(int visibility){
        if(visibility == View.VISIBLE){
            hidden = false;
        }
        return visibility == view.getVisibility() || (isShowRequested() && visibility == View.VISIBLE);
    }
    
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        if(hidden) {
            view.setVisibility(View.GONE);
            // While hidden, the view is set to GONE and measured as exactly 0 by 0.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY);
        }
        measureSpecs[0] = widthMeasureSpec;
        measureSpecs[1] = heightMeasureSpec;
        // The same array is returned on every call, so callers must read both specs before
        // measuring again.
        return measureSpecs;
    }

    @Override
    public boolean isShowRequested() {
        return showRequested;
    }

    @Override
    public boolean isShowAllowed() {
        return !hidden;
    }

    @Override
    public void show() {
        throw new IllegalAccessError("You can't invoke handle show in handler, please instead of handling in the panel layout, maybe just need invoke super.setVisibility(View.VISIBLE)");
    }

    @Override
    public void hide() {
        hidden = true;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
