/*
 * A set of Android helpers: network check, comma joining, soft keyboard control,
 * drawable-to-bitmap rendering, JPEG compression to a size budget, sampled bitmap decoding, and
 * MD5 hex digests. The image methods follow one pattern. They first decode only the bounds with
 * inJustDecodeBounds, choose an inSampleSize, and then decode for real. They then lower the JPEG
 * quality in steps of 10 until the output fits maxKb or the quality reaches 10. All methods are
 * static and keep no state.
 */
package com.solvilix.biz.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.solvilix.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MiscUtils {

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A network that is still connecting counts as available; no active network gives false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    @Deprecated
    public static String joinIds(List<Long> ids) {
        if (ids != null) {
            StringBuffer sb = new StringBuffer();
            for (long id : ids) {
                sb.append(id + ",");
            }
            if (sb != null) {
                int index = sb.lastIndexOf(",");
                if (index != -1) {
                    return sb.substring(0, index);
                }
            }
        }
        return "";
    }

    public static String joinList(List list) {
        if (list != null) {
            // StringUtils.join uses each element's toString and writes null elements as empty
            // strings, e.g. [a, null, b] gives "a,,b".
            return StringUtils.join(list, ",");
        }
        return "";
    }

    @Deprecated
    public static void hideKeyboard(Context context, View edittext) {
        // Same as hideKeyboard(View), but gets the service from the given context.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // On API level 10 (GINGERBREAD_MR1) and below, a focused view has its focus cleared before
        // it is requested again. On newer levels requestFocus is called directly.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && view.hasFocus()) {
            view.clearFocus();
        }
        view.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput acts on the focused view, which is why requestFocus runs first. Flag 0
        // requests the keyboard without SHOW_IMPLICIT or SHOW_FORCED.
        inputMethodManager.showSoftInput(view, 0);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

	@Deprecated
    public static void showKeyboardOnLayout(@NonNull final Context context,
            @NonNull final View edittext) {
        // Waits for the next global layout, when the view is attached and measured. The listener
        // removes itself before acting, so the keyboard is toggled once rather than on every later
        // layout.
        edittext.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        //noinspection deprecation
                        edittext.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the current keyboard state, so if the keyboard is
                        // already visible this hides it.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Passing -1 for both sizes selects the drawable's intrinsic size.
        return drawableToBitmap(drawable, -1, -1);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Intrinsic sizes are used only when both arguments are -1. A remaining -1, including a
        // drawable with no intrinsic size, makes createBitmap throw IllegalArgumentException.
        if (width == -1 && height == -1) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
        // Non-opaque drawables get ARGB_8888 to keep alpha; fully opaque ones use RGB_565 at two
        // bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to fill the bitmap, and its bounds stay changed after the
        // call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    //请注意内存问题
    public static byte[] compressImageFile(String uri, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);
        // Truncated width over 630. For example, 3000 px wide gives 4, and anything under 1260 px
        // ends at 1 after the clamp. BitmapFactory rounds the value down to a power of two.
        int inSampleSize = (int) (options.outWidth / 630f);
        inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        // A fresh Options object clears inJustDecodeBounds for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(uri, options);

        return compressBitmap(bitmap, maxKb);
    }

    /**
     * Encodes as JPEG, starting at quality 100 and dropping by 10 each pass. It stops when the
     * size in whole KB is at most maxKb or the quality reaches 10, so the result can still exceed
     * maxKb. A null bitmap gives null.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] result = null;
        if (bitmap != null) {
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Integer division truncates, so up to maxKb*1024+1023 bytes pass. For example, a
            // limit of 200 accepts 205823 bytes.
            while (baos.toByteArray().length / 1024 > maxKb && quality > 10) {
                //循环判断如果压缩后图片是否大于maxKb,大于继续压缩
                quality -= 10;//每次都减少10
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            result = baos.toByteArray();
        }

        IoUtils.closeQuietly(baos);

        return result;
    }

    /**
     * Opens the URI twice, once to read the bounds and once to decode, because the bounds pass
     * consumes the first stream. Returns null for null arguments, unreadable data, or any
     * exception.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        if (context != null && uri != null) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                IoUtils.closeQuietly(inputStream);

                int width = options.outWidth;
                int height = options.outHeight;
                int inSampleSize = 1;

                // Halves both sides while each half is still at least 100 px, doubling
                // inSampleSize each time. For example, 1600x1200 goes to 800x600, then 400x300,
                // then 200x150; 100x75 fails the test, giving inSampleSize 8.
                while (width / 2 >= 100 && height / 2 >= 100) {
                    width /= 2;
                    height /= 2;
                    inSampleSize *= 2;
                }

                options = new BitmapFactory.Options();
                options.inSampleSize = inSampleSize;
                inputStream = context.getContentResolver().openInputStream(uri);
                return BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the second stream; the first was closed after the bounds pass.
                IoUtils.closeQuietly(inputStream);
            }
        }
        return null;
    }

    /**
     * Combines a sampled decode with the same quality loop as compressBitmap. Returns null for
     * null arguments, a failed decode, or any exception.
     */
    public static byte[] compressUriToBytes(Context context, Uri uri, int maxKb, int maxWidth, int maxHeight) {
        byte[] data = null;
        if (context != null && uri != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                IoUtils.closeQuietly(inputStream);

                options.inJustDecodeBounds = false;
                // Takes the larger of the two truncated ratios. For example, 4000x3000 into
                // 1000x1000 gives max(4, 3) = 4. Values below 1 act as 1 in BitmapFactory. A
                // maxWidth or maxHeight of 0 throws ArithmeticException, which the catch below
                // absorbs.
                options.inSampleSize = Math.max(options.outWidth / maxWidth, options.outHeight / maxHeight);

                inputStream = context.getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                IoUtils.closeQuietly(inputStream);
                if (bitmap != null) {
                    int quality = 100;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    // Same stepped quality loop as compressBitmap, with the same truncated-KB
                    // comparison.
                    while (baos.toByteArray().length / 1024 > maxKb && quality > 10) {
                        //循环判断如果压缩后图片是否大于maxKb,大于继续压缩
                        quality -= 10;//每次都减少10
                        baos.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    }
                    data = baos.toByteArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(baos);
            }
        }
        return data;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of data, encoded with the platform default
     * charset. Null data throws NullPointerException.
     */
    public static String md5(String data) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data.getBytes());
            byte[] bytes = digest.digest();
            final int size = bytes.length;
            final StringBuilder sb = new StringBuilder(size << 1);
            //2byte to hextoString.
            for (int i = 0; i < size; i++) {
                // Writes the high nibble, then the low nibble, of each byte. Masking before the
                // shift drops sign-extension bits, so byte -1 (0xff) gives "ff".
                sb.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if the MD5 algorithm is unavailable.
        return null;
    }

}
