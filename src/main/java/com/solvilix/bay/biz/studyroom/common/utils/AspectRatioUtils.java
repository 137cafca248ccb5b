/*
 * Sizes a view so that its height follows a width-to-height ratio, based either on the full screen
 * width or on the view's own laid-out width. Both methods replace the view's layout params, and
 * they do so only when the parent is a RelativeLayout or a LinearLayout; under any other parent
 * the view is left unchanged.
 */
package com.solvilix.bay.biz.studyroom.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AspectRatioUtils {

    /**
     * Example: width 16 and height 9 on a 1080-pixel-wide screen give a ratio of 0.5625 and a
     * height of 607 after truncation.
     */
    public static void setScreenWidthRatio(Context context, View view, final int width, final int height) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        float aspectRatio = (float) height / width;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent instanceof RelativeLayout) {
            // The new params replace the old ones, so margins or rules set on the previous params
            // are not carried over.
            view.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, (int) (dm.widthPixels * aspectRatio)));
        } else if (parent instanceof LinearLayout) {
            view.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, (int) (dm.widthPixels * aspectRatio)));
        }
    }

    public static void setAspectRatio(final View view, final int width, final int height) {
        // Deferred with post so getWidth is read on a later pass of the main thread, after layout
        // has had a chance to run; read right away, it can still be zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                float aspectRatio = (float) height / width;
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent instanceof RelativeLayout) {
                    view.setLayoutParams(new RelativeLayout.LayoutParams(view.getWidth(), (int) (aspectRatio * view.getWidth())));
                } else if (parent instanceof LinearLayout) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(view.getWidth(), (int) (aspectRatio * view.getWidth())));
                }
            }
        });
    }

}
