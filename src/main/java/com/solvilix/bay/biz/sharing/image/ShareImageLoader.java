/*
 * Loads share images and shrinks them for sending: a network URL is fetched and decoded, a local
 * file is decoded with down-sampling, and a bitmap is rescaled and re-encoded as JPEG until it
 * fits a byte budget. Both async methods queue their work on one single-thread executor, so jobs
 * run one at a time in submission order, and each posts its result or error to the main looper
 * through mainHandler. cancel shuts that executor down; work submitted afterwards is rejected and
 * reported to the listener at once on the calling thread.
 */
package com.solvilix.bay.biz.sharing.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.solvilix.biz.sharing.sdk.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分享图片的加载与压缩, 耗时操作在单线程中执行, 结果回调到主线程
 */
public class ShareImageLoader implements ImageLoader {

    /**
     * Single worker thread shared by loadBitmapAsync and saveBitmap; created in the constructor
     * and shut down by cancel.
     */
    private ExecutorService executor;

    /**
     * Set from the activity's external cache directory; none of the methods here read it.
     */
    private File cacheDir;

    /**
     * Bound to the main looper so listener callbacks run on the UI thread, whichever thread posted
     * them.
     */
    Handler mainHandler;

    @Override
    public void cancel() {
        // shutdown lets queued tasks finish but makes later execute calls throw, which the catch
        // blocks around execute turn into onError.
        executor.shutdown();
    }

    public ShareImageLoader(Activity ctx) {
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
        cacheDir = ctx.getExternalCacheDir();
    }

    @Override
    public void loadBitmapAsync(final String url, @NonNull final LoadListener listener) {
        // Connection, stream and bitmap are fields of the task rather than locals so the finally
        // block and the posted callback can reach them.
        final Runnable task = new Runnable() {

            HttpURLConnection connection;

            InputStream stream;

            Bitmap bitmap;


            @Override
            public void run() {
                try {
                    URL imageUrl = new URL(url);//网络图片的url
                    connection = (HttpURLConnection) imageUrl.openConnection();
                    connection.setConnectTimeout(8000);
                    connection.setRequestMethod("GET");
                    // Only a 200 response is decoded; any other status code is reported to the
                    // listener as an IOException.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        stream = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(stream);
                        // The bitmap is posted before the stream is closed; the callback only
                        // reads the already decoded bitmap field.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoaded(bitmap);
                            }
                        });
                        stream.close();
                    } else {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onError(new IOException("网络错误"));
                            }
                        });
                    }
                } catch (final MalformedURLException e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                } catch (final IOException e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                } finally {
                    // The connection is released on the success, bad-status and exception paths
                    // alike; the null check covers a malformed URL, where no connection was
                    // opened.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };

        // Submission fails once cancel has shut the executor down; that error reaches the listener
        // synchronously on the caller's thread, not through mainHandler.
        try {
            executor.execute(task);
        } catch (Exception ignored) {
            listener.onError(ignored);
        }
    }

    @Override
    public Bitmap loadBitmap(String path) {
        // Runs on the calling thread. A first bounds-only pass reads the image size without
        // allocating pixels, then the real decode uses a sample size derived from it.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int DEFAULT_WIDTH = 768;
        // Integer division against a 768-pixel width: a 2000-pixel-wide file gives 2 and decodes
        // at about 1000 wide, while anything under 1536 wide gives 0 or 1 and is decoded at full
        // size.
        int ratio = options.outWidth / DEFAULT_WIDTH;
        if (ratio > 1) {
            options.inSampleSize = ratio;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }


    @Override
    public void saveBitmap(@NonNull final Bitmap bitmap, @NonNull final int quality, @NonNull final SaveListener listener) {
        final Runnable task = new Runnable() {

            ByteArrayOutputStream out;
            boolean success = true;

            @Override
            public void run() {

                float scale = computeScale(bitmap.getWidth(), bitmap.getHeight());
                // The quality argument is used as a maximum size in bytes for the JPEG output, not
                // as a JPEG quality; zero or negative values become 32 * 1024 = 32768 bytes.
                int threshold = quality;

                // 质量不大于0按照32KB算
                if (threshold <= 0) threshold = 32 * 1024;

                // Dividing by a scale of at least 1 never enlarges: a 2560x1440 bitmap with scale
                // 2 becomes 1280x720.
                int targetWidth = (int) (bitmap.getWidth() / scale);
                int targetHeight = (int) (bitmap.getHeight() / scale);
                Bitmap scaled = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaled);

                Rect targetRegion = new Rect(0, 0, targetWidth, targetHeight);
                // A null source rect draws the whole bitmap stretched into the target rectangle,
                // so the copy is resized rather than cropped.
                canvas.drawBitmap(bitmap, null, targetRegion, null);

                out = new ByteArrayOutputStream();
                // First encode at quality 100; if it already fits the threshold the loop is
                // skipped and success keeps its initial true.
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);

                int quality = 100;
                byte[] bytes = out.toByteArray();
                // Quality drops by 10 per pass, 90 down to 10, so there are at most nine
                // re-encodes; if 10 is reached and the data is still over the threshold, that
                // larger output is delivered anyway.
                while (bytes.length > threshold && quality > 10/*经验值*/) {
                    out.reset();
                    quality -= 10;
                    // success reflects only the most recent compress call.
                    success = scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    bytes = out.toByteArray();
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // The bytes are read from out when the callback runs on the main
                            // thread; posting is the worker's last step, so writing has finished
                            // by then.
                            listener.onSaved(out.toByteArray());
                        } else {
                            listener.onError(new Throwable("compress fail"));
                        }
                    }
                });
            }
        };

        try {
            executor.execute(task);
        } catch (Exception ignored) {
            listener.onError(ignored);
        }
    }

    /**
     * Returns the factor the bitmap is divided by, never below 1. Landscape images wider than 960
     * are sized toward a 1280 width and portrait images taller than 1280 toward a 1280 height; a
     * square image keeps 1. For example 1200x800 gives 1200/1280 = 0.9375, clamped to 1, so it
     * stays full size, while 1000x2000 gives 1.5625 and ends up 640x1280.
     */
    private float computeScale(int width, int height) {
        float scale = 1;
        if (width > height && width > 960) {
            // 传入图片宽度大于高度，并且宽度大于960
            scale = width / 1280f;
        } else if (height > width && height > 1280) {
            // 传入图片高度大于宽度，并且高度大于1280
            scale = height / 1280f;
        }

        if (scale < 1) scale = 1;

        return scale;
    }
}
