package com.solvilix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solvilix.biz.common.utils.MiscUtils;

public class KeyboardUtils {

    /** A dashed line drawable is drawn as a plain line by the hardware renderer: draw it in software. */
    public static void setupLineView(View lineView) {
        lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        return MiscUtils.drawableToBitmap(drawable, width, height);
    }

    public static void hideKeyboard(Context context, View view) {
        MiscUtils.hideKeyboard(context, view);
    }
}
