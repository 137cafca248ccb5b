package com.solvilix.biz.common.utils;

import android.net.Uri;

import java.util.List;

/**
 * The feedback screens' name for the shared picture selection (ImageSelection): the pictures
 * picked in PictureListActivity, uploaded before the text is sent.
 */
public class ImageUploader {

    public interface ImageUploadListener {
        void onImagesUploaded(List<String> imageUrls);

        void onImagesUploadFailed();
    }

    /** ImageSelection keeps its callback weakly; this one lives until release. */
    private static ImageSelection.UploadCallback callback;

    public static void init() {
        ImageSelection.reset();
    }

    public static void release() {
        ImageSelection.clear();
        callback = null;
    }

    public static boolean hasNoImages() {
        return ImageSelection.isEmpty();
    }

    public static List<Uri> getSelectedImages() {
        return ImageSelection.getUris();
    }

    public static void removeImage(Uri uri) {
        ImageSelection.remove(uri);
    }

    public static void upload(final ImageUploadListener listener) {
        callback = new ImageSelection.UploadCallback() {
            @Override
            public void onUploadSuccess(List<String> urls) {
                listener.onImagesUploaded(urls);
            }

            @Override
            public void onUploadFailure() {
                listener.onImagesUploadFailed();
            }
        };
        ImageSelection.uploadImages(callback);
    }
}
