// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageActivity (not served):
// no crop window is shown; the image is cropped at once to the largest centred rectangle of the
// requested aspect ratio, scaled to the requested size, written as JPEG to the cache dir, and its
// Uri returned as the result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra("source"))) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int ax = in.getIntExtra("aspectRatioX", 0), ay = in.getIntExtra("aspectRatioY", 0);
            if (in.getBooleanExtra("fixAspectRatio", false) && ax > 0 && ay > 0) {
                if ((long) w * ay > (long) h * ax) w = h * ax / ay; else h = w * ay / ax;
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
            if (in.getBooleanExtra("reqResize", false) && in.getIntExtra("reqWidth", 0) > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, in.getIntExtra("reqWidth", 0), in.getIntExtra("reqHeight", 0), true);
            }
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream os = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(out)));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
