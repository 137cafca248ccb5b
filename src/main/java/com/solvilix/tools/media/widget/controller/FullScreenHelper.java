/*
 * Switches an activity between immersive landscape full screen and its earlier system UI. The
 * decor view's UI flags are captured once, in the constructor. Entering full screen sets immersive
 * flags and FLAG_FULLSCREEN and forces landscape. Exiting restores the captured flags, clears
 * FLAG_FULLSCREEN and forces portrait. Each switch installs a listener that reapplies its flags
 * when the system shows the status bar. Subclasses get onFullScreenChanged before the orientation
 * request.
 */
package com.solvilix.tools.media.widget.controller;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏模式工具类
 */

public abstract class FullScreenHelper {

    private Activity activity;

    /**
     * Because this is captured only in the constructor, exiting restores the flags from
     * construction time, not from just before entering.
     */
    private int savedUiVisibility = 0;

    private boolean fullScreen;

    public FullScreenHelper(Activity activity) {
        this.activity = activity;
        savedUiVisibility = this.activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    public void setFullScreen(boolean isFullScreen) {
        // Set before the switch, so isFullScreen already reports the new state inside
        // onFullScreenChanged.
        fullScreen = isFullScreen;

        if (isFullScreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    private void enterFullScreen() {

        final int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        Window window = activity.getWindow();

        // IMMERSIVE_STICKY is available from API 19. Below that, only FLAG_FULLSCREEN and the
        // orientation change apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(newUiOptions);
            final View decorView = window.getDecorView();
            // A view has one such listener, so this replaces any listener installed by
            // exitFullScreen.
            decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // 状态栏未隐藏时重新设置全屏的标志
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(newUiOptions);
                        }
                    }
                });
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onFullScreenChanged(true);
        // The orientation is forced, not sensor-based; exiting forces portrait instead of
        // restoring the earlier orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void exitFullScreen() {
        Window window = activity.getWindow();
        final int savedFlags = savedUiVisibility;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(savedFlags);

            final View decorView = window.getDecorView();
            // This replaces the enter listener, so the immersive flags stop being reapplied after
            // exit.
            decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // 状态栏未隐藏时恢复原来的标志
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(savedFlags);
                        }
                    }
                });
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onFullScreenChanged(false);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public abstract void onFullScreenChanged(boolean isFullScreenMode);
}
