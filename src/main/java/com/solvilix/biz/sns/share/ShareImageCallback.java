/*
 * Callbacks for one image-share attempt: a start, a ready image given as file plus bitmap, or an
 * error, all on the main thread.
 */
package com.solvilix.biz.sns.share;

import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import java.io.File;

public interface ShareImageCallback {

    @MainThread
    void onStart();

    @MainThread
    void onImageReady(@NonNull File file, @NonNull Bitmap bitmap);

    @MainThread
    void onError(@NonNull Throwable error);

}
