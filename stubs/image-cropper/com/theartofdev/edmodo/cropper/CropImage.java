// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImage
// (com.theartofdev.edmodo:android-image-cropper, not served): starts CropImageActivity for result
// (request code 203); the result Intent carries the cropped image's file Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        // This stub wraps a bare Uri read from the extra, where the library stores a whole
        // parcelable ActivityResult under this key.
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT));
    }

    public static final class ActivityBuilder {
        private final Intent options = new Intent();

        private ActivityBuilder(Uri source) {
            options.putExtra("source", source);
        }

        /**
         * This stub ignores the guidelines and the crop shape (below), where the library passes
         * both on to its crop window.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putExtra("fixAspectRatio", fixAspectRatio);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.putExtra("aspectRatioX", aspectRatioX).putExtra("aspectRatioY", aspectRatioY);
            return setFixAspectRatio(true);
        }

        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options) {
            this.options.putExtra("reqWidth", reqWidth).putExtra("reqHeight", reqHeight)
                    .putExtra("reqResize", options != CropImageView.RequestSizeOptions.NONE);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(options).setClass(activity, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
