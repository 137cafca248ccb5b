package com.solvilix.util;

import android.view.View;

public class KeyboardUtils {

    /** A dashed line drawable is drawn as a plain line by the hardware renderer: draw it in software. */
    public static void setupLineView(View lineView) {
        lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
