/*
 * Static pass-throughs to MiscUtils under the names these screens call. Both show methods ignore
 * their Context argument and hand on only the view.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

/** The feedback and footprint screens' names for MiscUtils' keyboard and picture helpers. */
public class BitmapUtils {

    public static void showSoftInput(Context context, View editText) {
        MiscUtils.showKeyboard(editText);
    }

    public static void showSoftKeyboard(Context context, View view) {
        MiscUtils.showKeyboard(view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        // Unlike the show methods, this one passes the context to MiscUtils as well.
        MiscUtils.hideKeyboard(context, view);
    }

    public static Bitmap decodeBitmap(Context context, Uri uri) {
        return MiscUtils.decodeBitmapFromUri(context, uri);
    }
}
