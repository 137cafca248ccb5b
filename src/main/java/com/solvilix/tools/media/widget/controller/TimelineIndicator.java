/*
 * TextView that shows playback time as "position/duration", either part alone, or nothing,
 * depending on two attributes that are both on by default. Each value goes through formatTime,
 * which rounds to whole seconds and formats it with one Formatter writing into a shared
 * StringBuilder. That builder is cleared before each format, so the two values do not run
 * together.
 */
package com.solvilix.tools.media.widget.controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solvilix.tools.media.MediaResources.StyleableRes;

import java.util.Formatter;
import java.util.Locale;

/**
 * 时间进度展示
 */

public class TimelineIndicator
    extends AppCompatTextView {

    private boolean showDuration = true;
    private boolean showPosition = true;
    /**
     * The formatter appends into this builder, and formatTime resets it before every use.
     */
    private StringBuilder timeBuilder;
    private Formatter formatter;

    public TimelineIndicator(@NonNull Context context) {
        this(context, null);
    }

    public TimelineIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // 加载配置
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                StyleableRes.tools_media_TimelineIndicator, defStyleAttr, 0);
            try {
                // 展示总时长
                showDuration = a.getBoolean(StyleableRes.tools_media_TimelineIndicator_tools_media_show_duration,
                    showDuration);

                // 展示当前进度
                showPosition = a.getBoolean(StyleableRes.tools_media_TimelineIndicator_tools_media_show_position,
                    showPosition);
            } finally {
                a.recycle();
            }
        }

        // 字符串拼接工具
        timeBuilder = new StringBuilder();
        // The default locale decides which digits the formatter prints.
        formatter = new Formatter(timeBuilder, Locale.getDefault());
    }

    /**
     * 更新时间
     *
     * @param positionMs 当前进度，单位为毫秒，如果传入值小于零，则会被设置为零
     * @param durationMs 总时长，单位为毫秒
     */
    public void updateTime(long positionMs, long durationMs) {
        String endDisplay = null;
        String positionDisplay = null;

        if (showPosition) {
            positionDisplay = formatTime(positionMs);
        }
        if (showDuration) {
            endDisplay = formatTime(durationMs);
        }

        // With both parts the text is "01:00/02:05". With one part, only that part is shown. With
        // neither, the text is cleared.
        if (!TextUtils.isEmpty(positionDisplay) && !TextUtils.isEmpty(endDisplay)) {
            this.setText(String.format("%s/%s", positionDisplay, endDisplay));
        } else if (!TextUtils.isEmpty(positionDisplay)) {
            this.setText(positionDisplay);
        } else if (!TextUtils.isEmpty(endDisplay)) {
            this.setText(endDisplay);
        } else {
            this.setText("");
        }
    }

    private String formatTime(long timeMs) {

        if (timeMs < 0) {
            // Negative times, for example an unknown duration, are shown as zero.
            timeMs = 0;
        }
        // Adding 500 rounds to the nearest second: 59499 ms gives 59, and 59500 ms gives 60, shown
        // as "01:00".
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Example: 3725600 ms gives 3726 s, which splits into 1 hour, 2 minutes and 6 seconds,
        // shown as "1:02:06".
        long hours = totalSeconds / 3600;

        // Without this reset, format would append to the last result and return both strings
        // joined.
        timeBuilder.setLength(0);

        // The hours field appears only from one hour up. Below that, minutes and seconds are
        // zero-padded to two digits each.
        return hours > 0
            ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            : formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
