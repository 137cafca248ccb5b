/*
 * Converts between dp and pixels using the display density, and reads the screen, status bar and
 * navigation bar sizes from the system resources and the window's display.
 */
package com.solvilix.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;

public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: 10 dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        return com.solvilix.biz.common.keyboardpanel.util.DisplayUtils.getNavigationBarHeight(context);
    }

    /** Height of the status bar, 0 where the system names none. */
    public static int getStatusBarHeight(Activity activity) {
        // The height is looked up by name as the platform's "status_bar_height" dimen, and
        // getIdentifier returns 0 when no such resource exists.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether the screen's real size exceeds the size the app is given by a navigation bar. */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        // getRealSize counts the whole display while getSize leaves out system decorations, so a
        // larger real width or height means the system takes up part of the screen.
        return real.x > usable.x || real.y > usable.y;
    }
}
