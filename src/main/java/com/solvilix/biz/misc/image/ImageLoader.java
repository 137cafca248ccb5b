/*
 * Loads bitmaps for ImageViews off the calling thread and keeps them in an in-memory LRU cache
 * keyed by Uri path. load records which path each view now wants, then either returns a cached
 * bitmap or queues a BitmapLoadTask on a four-thread pool. The task decodes the bitmap and posts a
 * BitmapDisplayTask through the handler, which sets and caches the image only if the view is still
 * bound to that path. The Handler is created in the constructor, so display tasks run on the
 * constructing thread's Looper.
 */
package com.solvilix.biz.misc.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.misc.TaskQueue;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

    private Context context;
    private ThreadPoolExecutor executor;
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Weak keys let an entry disappear once its view is collected; each view keeps only its latest
     * path, so late results for an earlier path are dropped.
     */
    private Map<ImageView, String> viewUrls = Collections.synchronizedMap(
            new WeakHashMap<ImageView, String>());
    private Handler handler;

    public ImageLoader(Context context) {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Capacity is a quarter of the maximum heap in KB, matching the KB units of sizeOf; e.g. a
        // 256 MB heap gives a 65536 KB cache.
        final int memoryCacheSize = maxMemory / 4;
        memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                // Example: a 1000 x 1000 ARGB_8888 bitmap has 4000 row bytes, so 4000 * 1000 /
                // 1024, about 3906 KB.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };

        executor = new ThreadPoolExecutor(4, 4, 0,
                TimeUnit.MILLISECONDS, new TaskQueue());
        handler = new Handler();

        this.context = context;

    }

    public Bitmap load(Uri urlOrPath, ImageView view) {
        Bitmap bitmap = memoryCache.get(urlOrPath.getPath());
        // The binding is updated even on a cache hit, so a load still in flight for the view's
        // previous path is ignored when it finishes.
        viewUrls.put(view, urlOrPath.getPath());
        if (null == bitmap) {
            BitmapLoadTask loadTask = new BitmapLoadTask(context, urlOrPath, view);
            executor.submit(loadTask);
        }
        // Returns null on a miss, and the view is filled in later by the display task.
        return bitmap;
    }

    public void bindUrl(String urlOrPath, ImageView view) {
        // Rebinds without loading, so pending results for any other path are discarded for this
        // view.
        viewUrls.put(view, urlOrPath);
    }

    public void shutdown() {
        if (null != executor) {
            // Interrupts running loads and drops queued ones; the executor then rejects new tasks,
            // so load must not be called after shutdown.
            executor.shutdownNow();
        }
    }

    private class BitmapLoadTask implements Runnable {
        private WeakReference<Context> contextRef;
        private Uri uri;
        private WeakReference<ImageView> viewRef;

        public BitmapLoadTask(Context context, Uri uri, ImageView view) {
            this.uri = uri;
            contextRef = new WeakReference<>(context);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            // Weak references keep a queued task from holding the view or context alive; when
            // either is gone, the decode is skipped.
            if (null != contextRef && null != contextRef.get() &&
                    null != viewRef && null != viewRef.get()) {
                Bitmap bitmap = MiscUtils.decodeBitmapFromUri(contextRef.get(), uri);
                if (null != bitmap) {
                    handler.post(new BitmapDisplayTask(bitmap, viewRef.get(), uri));
                }
            }
        }

    }

    private class BitmapDisplayTask implements Runnable {

        private Bitmap bitmap;
        private Uri uri;
        private ImageView view;

        public BitmapDisplayTask(Bitmap bitmap, ImageView view, Uri uri) {
            this.bitmap = bitmap;
            this.view = view;
            this.uri = uri;
        }

        @Override
        public void run() {
            if (null != bitmap && null != view) {
                String boundUrl = viewUrls.get(view);
                // Comparing the path with the view's current binding discards stale results, and
                // only bitmaps that are actually shown get cached.
                if (uri.getPath().equals(boundUrl)) {
                    memoryCache.put(boundUrl, bitmap);
                    view.setImageBitmap(bitmap);
                }
            }
        }

    }
}
