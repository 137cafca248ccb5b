package com.solvilix.community.util;

import android.content.Context;
import android.widget.ImageView;

/** The older community screens' image loading, through the app's Glide loader. */
public class ImageLoader {

    public static void load(Context context, ImageView imageView, String url) {
        com.solvilix.biz.common.glide.ImageLoader.from(context).target(imageView).url(url).start();
    }
}
