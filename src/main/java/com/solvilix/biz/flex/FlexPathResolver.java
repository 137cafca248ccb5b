package com.solvilix.biz.flex;

import android.content.Context;

import java.io.File;

/** Where the flex web resources live on the device: their manifest is files/flex/manifest.yml. */
public class FlexPathResolver {

    public static String getManifestPath(Context context) {
        return new File(new File(context.getFilesDir(), "flex"), "manifest.yml").getPath();
    }
}
