/*
 * Watches the global layouts of a root view and reports when the soft keyboard appears or
 * disappears. Each layout pass compares the window's full height with the view's height, and a gap
 * above 150 dp counts as a keyboard. The listener hears only changes between the two states, which
 * are tracked in keyboardShown.
 */
package com.solvilix.biz.misc.image;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityDetector {

    private Context context;
    private View rootView;
    /**
     * Last state seen by the layout callback; callbacks fire only when a new pass disagrees with
     * it.
     */
    private boolean keyboardShown;
    private KeyboardListener listener;

    public KeyboardVisibilityDetector(Context context, View rootView){
        this.context = context;
        this.rootView = rootView;

        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Pixels the view is short of the full window, e.g. a 1920 px window with
                        // a 1320 px view gives 600.
                        int heightDiff = KeyboardVisibilityDetector.this.rootView.getRootView().getHeight() - KeyboardVisibilityDetector.this.rootView.getHeight();
                        if(isKeyboardTall(heightDiff)){
                            if(!KeyboardVisibilityDetector.this.keyboardShown && listener != null){
                                listener.onKeyboardShown(KeyboardVisibilityDetector.this.rootView);
                            }
                            KeyboardVisibilityDetector.this.keyboardShown = true;
                        }else{
                            if(KeyboardVisibilityDetector.this.keyboardShown && listener != null){
                                listener.onKeyboardHidden(KeyboardVisibilityDetector.this.rootView);
                            }
                            KeyboardVisibilityDetector.this.keyboardShown = false;
                        }
                    }
                });
    }

    public void setListener(KeyboardListener listener) {
        // Resetting to false means a listener attached while the keyboard is up still gets
        // onKeyboardShown on the next layout pass.
        this.keyboardShown = false;
        this.listener = listener;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    private boolean isKeyboardTall(int heightDiff){
        float density = context.getResources().getDisplayMetrics().density;
        // E.g. 600 px at density 3.0 is 200 dp, above the 150 dp threshold, so the keyboard counts
        // as shown.
        float dpHeightDiff = heightDiff / density;
        return dpHeightDiff > 150;
    }

    public interface KeyboardListener {
        void onKeyboardShown(View rootView);

        void onKeyboardHidden(View rootView);
    }
}
