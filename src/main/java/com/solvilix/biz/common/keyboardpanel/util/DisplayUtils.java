package com.solvilix.biz.common.keyboardpanel.util;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

    /** Height of the system navigation bar, 0 where the system names none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
