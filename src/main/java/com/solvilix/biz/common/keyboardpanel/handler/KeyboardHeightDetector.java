/*
 * Turns changes in a view's height into keyboard show and hide events for a KeyboardPanel found in
 * that view's hierarchy. Each reported height is compared with the last accepted one. A drop of at
 * least the minimum keyboard height hides the panel, and a rise of that size shows it if the panel
 * has requested it and allows it.
 */
package com.solvilix.biz.common.keyboardpanel.handler;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.biz.common.keyboardpanel.KeyboardPanel;
import com.solvilix.biz.common.keyboardpanel.util.DisplayUtils;
import com.solvilix.biz.common.keyboardpanel.util.KeyboardSize;
import com.solvilix.biz.common.keyboardpanel.util.TranslucentNavigationUtils;

public class KeyboardHeightDetector {

    private final View view;
    private final int navBarHeight;
    /**
     * -1 means no baseline height has been recorded yet; the first valid call only stores it.
     */
    private int lastHeight = -1;
    private final boolean translucent;
    private KeyboardPanel panel;

    public KeyboardHeightDetector(View view) {
        this.view = view;
        this.navBarHeight = DisplayUtils.getNavigationBarHeight(view.getContext());
        // The view's context is cast to Activity, so the view must belong to an Activity.
        this.translucent = TranslucentNavigationUtils.isTranslucentNavigation((Activity) view.getContext());
    }

    public void onHeightChanged(int height) {
        // With translucent navigation and fitsSystemWindows, the height passed in is replaced by
        // the height of the window's visible frame.
        if(translucent && view.getFitsSystemWindows()){
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            height = rect.bottom - rect.top;
        }
        
        if(height < 0){
            return;
        }
        
        if (lastHeight < 0) {
            lastHeight = height;
            return;
        }

        int diff = lastHeight - height;
     
        // A change equal to the navigation bar height is treated as the bar toggling, and
        // lastHeight stays unchanged.
        if (diff == 0 || Math.abs(diff) == navBarHeight) {
            return;
        }

        lastHeight = height;

        KeyboardPanel panel = findPanel(view);
        if (panel == null) {
            return;
        }

        // For example, going from 1800 to 1000 gives diff 800: if that reaches the minimum, the
        // keyboard opened and the panel hides. Going back gives -800 and may show it. Smaller
        // changes still update lastHeight.
        if (Math.abs(diff) >= KeyboardSize.getMinKeyboardHeight(view.getContext())) {
            if (diff > 0) {
                panel.hide();
            } else if (panel.isShowRequested() && panel.isShowAllowed()) {
                panel.show();
            }
        }
    }

    private KeyboardPanel findPanel(View view) {
        // The first panel found is cached and reused for the detector's lifetime. The search is
        // depth-first and checks the view itself before its children.
        if(panel != null) {
            return panel;
        }
        if(view instanceof KeyboardPanel){
            panel = (KeyboardPanel) view;
            return panel;
        }
   
        if(view instanceof ViewGroup) {
            for(int i = 0; i < ((ViewGroup)view).getChildCount(); i ++){
                KeyboardPanel panel = findPanel(((ViewGroup)view).getChildAt(i));
                if(panel != null){
                    this.panel = panel;
                    return this.panel;
                }
            }
        }
        return null;
    }

}
