/*
 * Contract through which a web page handler reaches its hosting activity, its intent and its
 * views, and registers for that activity's lifecycle events.
 */
package com.solvilix.biz.web.context;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvilix.biz.web.view.ViewFinder;

public interface WebHost {
    @NonNull
    Activity getActivity();

    @Nullable
    Intent getIntent();

    @NonNull
    ViewFinder getViewFinder();

    void addListener(@NonNull LifecycleListener listener);

    /**
     * Callbacks that mirror the host activity's own. For onRequestPermissionsResult and
     * onBackPressed, returning true marks the event handled, and the shown activity then stops
     * notifying later listeners.
     */
    interface LifecycleListener {
        void onCreate(@Nullable Intent intent);

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        void onNewIntent(Intent intent);

        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

        boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

        boolean onBackPressed();
    }
}
