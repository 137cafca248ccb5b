package com.solvilix.biz.common.keyboardpanel.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class TranslucentNavigationUtils {

    // Checks whether the activity window has the translucent status bar flag set
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isTranslucentNavigation(Activity activity) {
        // The API level is tested first, so the window flags are never read below API 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

}
