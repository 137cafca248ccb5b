package com.solvilix.biz.misc.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.solvilix.biz.common.utils.MiscUtils;

import java.util.HashMap;
import java.util.Map;

/** Thumbnails of the device pictures in the picture list, decoded once and kept until shutdown. */
public class ImageLoader {

    private final Context context;
    private final Map<Uri, Bitmap> cache = new HashMap<>();

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** The camera item shows its icon; it has no picture to load. */
    public void load(String key, ImageView imageView) {
    }

    public Bitmap load(Uri uri, ImageView imageView) {
        if (!cache.containsKey(uri)) {
            cache.put(uri, MiscUtils.decodeBitmapFromUri(context, uri));
        }
        return cache.get(uri);
    }

    public void shutdown() {
        cache.clear();
    }
}
