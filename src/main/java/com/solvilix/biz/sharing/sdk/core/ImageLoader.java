package com.solvilix.biz.sharing.sdk.core;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public interface ImageLoader {

    // load an image from given url, reporting to the listener
    void loadBitmapAsync(String imageUrl, LoadListener listener);

    // load an image from given url
    Bitmap loadBitmap(String imageUrl);

    // encode the bitmap with the given quality, reporting to the listener
    void saveBitmap(@NonNull Bitmap bitmap, @NonNull int quality, @NonNull SaveListener listener);

    void cancel();

    /**
     * Callback of loadBitmapAsync, with the bitmap or the error.
     */
    interface LoadListener {

        void onLoaded(Bitmap bitmap);

        void onError(Throwable e);
    }

    /**
     * Callback of saveBitmap, with the encoded bytes or the error.
     */
    interface SaveListener {

        void onSaved(byte[] bytes);

        void onError(Throwable e);
    }
}
