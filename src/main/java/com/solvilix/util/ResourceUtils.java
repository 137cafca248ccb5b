package com.solvilix.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/** Resource values by id, for the views that draw with them. */
public class ResourceUtils {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
