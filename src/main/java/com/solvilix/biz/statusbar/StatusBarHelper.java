/*
 * Wraps StatusBarUtils for one activity, which it holds weakly. Every call is skipped when the
 * device lacks dark-icon support or the activity has been collected. Each method returns this, so
 * calls can be chained.
 */
package com.solvilix.biz.statusbar;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.lang.ref.WeakReference;

public class StatusBarHelper implements StatusBarTinter {

    /**
     * Computed once when the class loads and shared by all instances.
     */
    private static boolean enabled = StatusBarUtils.isDarkIconSupported();//静态变量 整个应用持久生效
    /* 防止内存泄露 */
    private WeakReference<Activity> activityRef;

    public StatusBarHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private boolean isActive() {
        return enabled && activityRef != null && activityRef.get() != null;
    }

    @Override
    public StatusBarTinter applyToView(View titleBar) {
        if (isActive()) {
            StatusBarUtils.applyStatusBarMargin(activityRef.get(), titleBar);
        }
        return this;
    }

    public StatusBarTinter setTranslucent() {
        if (isActive()) {
            StatusBarUtils.setTranslucentStatus(activityRef.get());
        }
        return this;
    }

    public StatusBarTinter setDarkStatusBar(int darkColorRes) {
        if (isActive()) {
            // The color is set only if the icon change succeeded, so a failed change leaves the
            // bar color as it was.
            if (StatusBarUtils.setDarkStatusIcons(activityRef.get(), true)) {
                StatusBarUtils.setStatusBarColor(activityRef.get(), ContextCompat.getColor(activityRef.get(),darkColorRes));
            }
        }
        return this;
    }

    public StatusBarTinter setLightStatusBar(int lightColorRes) {
        if (isActive()) {
            if (StatusBarUtils.setDarkStatusIcons(activityRef.get(), false)) {
                StatusBarUtils.setStatusBarColor(activityRef.get(), ContextCompat.getColor(activityRef.get(),lightColorRes));
            }
        }
        return this;
    }

}
