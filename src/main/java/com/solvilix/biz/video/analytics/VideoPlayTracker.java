/*
 * Logs a CLICK_VIDEO_PLAY event to Umeng analytics on each trackPlay() call, using the context
 * given at construction.
 */
package com.solvilix.biz.video.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public final class VideoPlayTracker {

    private Context context;

    public VideoPlayTracker(Context context) {
        this.context = context;
    }

    public void trackPlay() {
        MobclickAgent.onEvent(context, "CLICK_VIDEO_PLAY");
    }
}
