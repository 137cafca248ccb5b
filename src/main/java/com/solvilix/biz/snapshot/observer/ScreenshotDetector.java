/*
 * Watches the external image MediaStore and reports new entries that look like fresh screenshots.
 * An observer, registered in the constructor, queries the newest row for each changed image URI.
 * It checks the path for screenshot keywords and the add time against a ten-second window, then
 * publishes the path. Publishing drops a repeat of the last path and delivers on the Android main
 * thread.
 */
package com.solvilix.biz.snapshot.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ScreenshotDetector {

    private static final String imageUriPrefix = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    private ScreenshotListener listener;

    private String lastScreenshotPath;

    public ScreenshotDetector(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        // With a null handler, onChange runs on a binder thread, so publishing is synchronized and
        // hops to the main thread.
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (!uri.toString().startsWith(imageUriPrefix)) {
                    super.onChange(selfChange, uri);
                    return;
                }
                Cursor cursor = null;
                try {
                    // Newest first, so moveToFirst reads the row added most recently at this URI.
                    cursor = resolver.query(uri, PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                        if (isRecentScreenshot(path, dateAdded)) {
                            publishScreenshot(path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                    }
                }
                super.onChange(selfChange, uri);
            }
        };
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    private boolean isRecentScreenshot(String path, long dateAdded) {
        // DATE_ADDED is stored in seconds, so the clock is converted to match.
        final long CURRENT_TIME = System.currentTimeMillis() / 1000;
        return isScreenshotPath(path) && isWithinWindow(CURRENT_TIME, dateAdded);
    }

    private synchronized void publishScreenshot(String path) {
        // One screenshot can raise several change notifications; only the first for a path is
        // published, though a different path in between resets this.
        if (path.equals(lastScreenshotPath)) {
            return;
        }
        lastScreenshotPath = path;
        // 回到主线程通知监听者
        Observable.just(path).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String screenshotPath) {
                if (listener != null) {
                    listener.onScreenshot(screenshotPath);
                }
            }
        });
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    private static boolean isScreenshotPath(String path) {
        return path.toLowerCase().contains("screenshot")
                || path.contains("截屏")
                || path.contains("截图");
    }

    // 时间单位为秒
    private static boolean isWithinWindow(long CURRENT_TIME, long dateAdded) {
        final long DELAY = 10;
        // Example: added at 1000 and now 1008 gives 8 ≤ 10, a match; now 1011 gives 11 and is
        // rejected. A date later than now gives a negative gap, which also matches.
        return (CURRENT_TIME - dateAdded) <= DELAY;
    }

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }
}
