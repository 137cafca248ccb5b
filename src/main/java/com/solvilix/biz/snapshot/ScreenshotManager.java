/*
 * Process-wide fan-out for screenshot events. One ScreenshotDetector is made with the instance,
 * and each path it reports goes to every registered Listener.
 */
package com.solvilix.biz.snapshot;

import android.content.Context;

import com.solvilix.biz.snapshot.observer.ScreenshotDetector;

import java.util.HashSet;
import java.util.Set;

public class ScreenshotManager {

    public interface Listener {
        void onScreenshot(String path);
    }

    private static volatile ScreenshotManager instance;

    private ScreenshotDetector watcher;
    /**
     * A set, so registering one listener twice still delivers once, in no fixed order.
     */
    private Set<Listener> listeners = new HashSet<>();

    private ScreenshotManager(Context context) {
        watcher = new ScreenshotDetector(context);
        watcher.setListener(new ScreenshotDetector.ScreenshotListener() {
            @Override
            public void onScreenshot(String path) {
                // Listeners must not add or remove themselves here, because changing the HashSet
                // during this loop throws ConcurrentModificationException.
                for (Listener listener : listeners) {
                    listener.onScreenshot(path);
                }
            }
        });
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * Double-checked locking on the volatile field builds one instance; only the first call's
     * context reaches the detector.
     */
    public static ScreenshotManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenshotManager.class) {
                if (instance == null) {
                    instance = new ScreenshotManager(context);
                }
            }
        }
        return instance;
    }
}
