/*
 * Static helpers for screen metrics and file paths. The status bar and action bar heights are
 * returned in pixels, and each is 0 when the context is null or the value can't be resolved. The
 * last helper turns a file or content Uri into a file-system path.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.solvilix.ResourceIds;

import java.io.File;
import java.net.URI;

public class AndroidUtils {

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (context != null) {
            // Looks up the platform dimen by name; getIdentifier returns 0 when it is absent, and
            // the check below treats that as not found.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public static int getActionBarSize(Context context) {
        int actionBarHeight = 0;

        if (context != null) {
            final TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(ResourceIds.attr.actionBarSize, tv, true)) {
                // The attribute holds a complex dimension, so it is converted to pixels with the
                // display metrics.
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
        }

        return actionBarHeight;
    }

    /**
     * 获取 Uri 对应文件的真实路径
     */
    public static String getPathFromUri(Context context, Uri contentUri) {
        String path = null;
        Cursor cursor = null;
        if ("file".equals(contentUri.getScheme())) {
            path = new File(URI.create(contentUri.toString())).getPath();
        } else {
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver()
                        .query(contentUri, proj, null, null, null);

                if (cursor != null) {
                    int columnIndex = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    // Only the first row is read; an empty result or a null cursor leaves the path
                    // null.
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(columnIndex);
                    }
                }
            } finally {
                // Runs even when the query or the column lookup throws, so an opened cursor is
                // closed on failure too.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return path;
    }
}
