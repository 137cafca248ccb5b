/*
 * Gives every WebHost.LifecycleListener callback an empty or false-returning body, so a subclass
 * overrides only the events it handles and inherits the rest.
 */
package com.solvilix.biz.web.context;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * LifecycleListener doing nothing; subclasses override only the events they need.
 */
public abstract class ActivityResultListener implements WebHost.LifecycleListener {
    public void onCreate(@Nullable Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Empty by default; a subclass waiting on a result started from the web host overrides this
     * and matches requestCode itself.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        return false;
    }

    /**
     * Returns false by default, like onRequestPermissionsResult, unless a subclass overrides it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
