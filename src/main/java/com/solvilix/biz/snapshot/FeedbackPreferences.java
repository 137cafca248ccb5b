/*
 * Process-wide wrapper over the private screen_feedback preferences. It holds a feedback switch
 * and a first-screenshot flag, and both read true until they are written.
 */
package com.solvilix.biz.snapshot;

import android.content.Context;
import android.content.SharedPreferences;

public class FeedbackPreferences {
    private static FeedbackPreferences instance;

    private SharedPreferences preferences;

    private FeedbackPreferences(Context context) {
        preferences = context.getSharedPreferences("screen_feedback", Context.MODE_PRIVATE);
    }

    public boolean isFeedbackEnabled() {
        return preferences.getBoolean("feedback_action", true);
    }

    public void setFeedbackEnabled(boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("feedback_action", enabled);
        editor.apply();
    }

    /**
     * Reads the same feedback_action key as isFeedbackEnabled, so the two always return the same
     * value.
     */
    public boolean isFeedbackActionEnabled() {
        return preferences.getBoolean("feedback_action", true);
    }

    /**
     * Only the first caller's context opens the preferences; once the instance exists, later
     * contexts are ignored.
     */
    public static FeedbackPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackPreferences(context);
        }
        return instance;
    }

    public boolean isFirstScreenShot() {
        return preferences.getBoolean("first_screen_shot", true);
    }

    /**
     * Writes asynchronously with apply, but readers of this instance see false right away.
     */
    public void clearFirstScreenShot() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_screen_shot", false);
        editor.apply();
    }
}
