/*
 * Playback controller overlay. It inflates a controller layout, picks up whichever known child
 * views exist and routes all their events through one inner handler. Control visibility is driven
 * by a single posted hide task: show and user actions reschedule it, while hide and seek-bar
 * touches cancel it. Playback progress flows in through updateProgress into the seek bar and
 * timeline, except while the user drags. User actions flow out to the optional ControllerListener.
 * Playback-state calls switch between the control container and the play overlay without notifying
 * the listener.
 */
package com.solvilix.tools.media.widget.controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.solvilix.tools.media.MediaResources.DimenRes;
import com.solvilix.tools.media.MediaResources.IdRes;
import com.solvilix.tools.media.MediaResources.LayoutRes2;
import com.solvilix.tools.media.MediaResources.StyleableRes;

/**
 * 指示管理器
 */

public class ControllerView
    extends FrameLayout
    implements PlaybackControls {

    /**
     * This is true from the start of a seek-bar touch until its end. While it is set,
     * updateProgress skips the bar and timeline so playback updates don't override the drag.
     */
    private boolean scrubbing = false;
    /**
     * One shared instance, so removeCallbacks can cancel whichever hide is pending.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * These views come from findViewById and are null when the layout lacks the id. Each use
     * either null-checks them or only compares them by identity.
     */
    protected TimelineIndicator timeline;
    protected SeekBar progressBar;
    protected View playContainer;
    protected View pauseButton;
    protected View subtitleButton;
    protected CheckBox chineseCheckBox;
    protected CheckBox englishCheckBox;
    protected CheckBox fullScreenCheckBox;
    protected View controlContainer;
    private View subtitleContainer;

    /**
     * This may be null; each notification checks it first.
     */
    protected ControllerListener callback;

    private ControllerEventHandler eventHandler = new ControllerEventHandler();
    /**
     * In milliseconds; it is the delay that scheduleHide uses.
     */
    private int showTimeoutMs = 5 * 1000;

    public ControllerView(@NonNull Context context) {
        this(context, null);
    }

    public ControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerView(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int controllerLayoutId = LayoutRes2.tools_media_biz_item_playback_control_view;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                StyleableRes.tools_media_ControlView, 0, 0);
            try {
                // 属性单位为秒
                showTimeoutMs = a.getInt(StyleableRes.tools_media_ControlView_tools_media_show_timeout, showTimeoutMs / 1000)
                    * 1000;
                controllerLayoutId = a.getResourceId(StyleableRes.tools_media_ControlView_tools_media_controller_layout_id,
                    controllerLayoutId);
            } finally {
                a.recycle();
            }
        }
        // The layout is inflated with this view as its parent and attached directly.
        LayoutInflater.from(context).inflate(controllerLayoutId, this, true);

        // 时间精度展示
        timeline = (TimelineIndicator) findViewById(IdRes.tools_media_exo_timeline);
        // 进度条和 seek
        progressBar = (SeekBar) findViewById(IdRes.tools_media_exo_progress);
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(eventHandler);
            // The range 0..1000 holds only until the first updateProgress call. After that the
            // bar's max is the duration in milliseconds.
            progressBar.setMax(1000);
        }
        // 播放/重播按钮
        playContainer = findViewById(IdRes.tools_media_exo_play_container);
        if (playContainer != null) {
            playContainer.setOnClickListener(eventHandler);
        }
        // 暂停按钮
        pauseButton = findViewById(IdRes.tools_media_exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(eventHandler);
        }
        // 字幕按鈕
        subtitleButton = findViewById(IdRes.tools_media_exo_subtitle);
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(eventHandler);
        }
        // 中文字幕显示切换
        chineseCheckBox = (CheckBox) findViewById(IdRes.tools_media_exo_subtitle_chinese);
        if (chineseCheckBox != null) {
            chineseCheckBox.setOnCheckedChangeListener(eventHandler);
        }
        // 英文字幕显示切换
        englishCheckBox = (CheckBox) findViewById(IdRes.tools_media_exo_subtitle_english);
        if (englishCheckBox != null) {
            englishCheckBox.setOnCheckedChangeListener(eventHandler);
        }
        // 全屏
        fullScreenCheckBox = (CheckBox) findViewById(IdRes.tools_media_exo_full_screen);
        if (fullScreenCheckBox != null) {
            fullScreenCheckBox.setOnCheckedChangeListener(eventHandler);
        }
        // 所有控制器容器
        controlContainer = findViewById(IdRes.tools_media_exo_control_container);
        // 字幕容器
        subtitleContainer = findViewById(IdRes.tools_media_exo_subtitle_container);

        // A tap on the overlay area itself reaches onClick as this view and toggles the controls.
        setOnClickListener(eventHandler);
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    /**
     * @param showTimeoutMs 单位为毫秒
     */
    public void setShowTimeoutMs(int showTimeoutMs) {
        // A hide that is already posted keeps its old delay; the new value applies from the next
        // scheduleHide.
        this.showTimeoutMs = showTimeoutMs;
    }

    public void setCallback(ControllerListener callback) {
        this.callback = callback;
    }

    public void showControls() {
        // Cancelling first keeps an earlier pending hide from cutting the new timeout short.
        removeCallbacks(hideRunnable);

        showControlContainer();
        if (callback != null) {
            callback.onControlsVisibilityChanged(View.VISIBLE);
        }
        scheduleHide();
    }

    /**
     * Nothing is rescheduled here; controls stay hidden until showControls runs again.
     */
    public void hideControls() {
        removeCallbacks(hideRunnable);

        hideControlContainer();
        if (callback != null) {
            callback.onControlsVisibilityChanged(View.GONE);
        }
    }

    protected void showControlContainer() {
        if (controlContainer != null) {
            controlContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void hideControlContainer() {
        if (controlContainer != null) {
            controlContainer.setVisibility(View.GONE);
        }
    }

    protected void scheduleHide() {
        removeCallbacks(hideRunnable);
        // Removing before posting keeps at most one hide pending, so each call restarts the full
        // timeout.
        postDelayed(hideRunnable, showTimeoutMs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // This starts the auto-hide countdown once the view is attached.
        scheduleHide();
    }

    @Override
    public void updateProgress(long position, long duration) {

        // The max tracks the duration, so progress values are milliseconds. Example: a duration of
        // 125000 sets max 125000, and a position of 60000 sets progress 60000 while the timeline
        // shows "01:00/02:05". Both values are cast to int.
        if (progressBar != null && progressBar.getMax() != duration) {
            progressBar.setMax((int) duration);
        }

        // While scrubbing, only the max is updated. The timeline shows the drag position from
        // onProgressChanged instead.
        if (!scrubbing) {
            if (progressBar != null) {
                progressBar.setProgress((int) position);
            }

            if (timeline != null) {
                timeline.updateTime(position, duration);
            }
        }
    }

    /**
     * The play overlay is hidden and the controls are shown before onPlay is called, then a hide
     * is scheduled.
     */
    private void onPlayClicked() {
        hidePlayButton();
        if (callback != null) {
            callback.onPlay();
        }
        scheduleHide();
    }

    private void onPauseClicked() {
        // showPlayButton hides the container. scheduleHide still posts a hide, which later reports
        // GONE to the listener.
        showPlayButton();
        if (callback != null) {
            callback.onPause();
        }
        scheduleHide();
    }

    private void toggleSubtitles() {
        if (subtitleContainer != null) {
            int visibility = subtitleContainer.getVisibility();
            // This only flips the container's visibility. The listener is not told, since only the
            // checkboxes report subtitle changes.
            subtitleContainer.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
        scheduleHide();
    }

    private void toggleControls() {
        // If the layout has no control container, a tap does nothing.
        if (controlContainer != null) {
            int visibility = controlContainer.getVisibility();
            if (visibility == View.VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        }
    }

    @Override
    public void hidePlayButton() {

        // The control container and the play overlay are shown as alternatives: showing one hides
        // the other. The listener is not notified.
        showControlContainer();
        if (playContainer != null) {
            playContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPlayButton() {

        hideControlContainer();

        if (playContainer != null) {
            playContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showReplayButton() {

        // Same view changes as showPlayButton; no separate replay view is used.
        hideControlContainer();

        if (playContainer != null) {
            playContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setFullScreenMode(boolean isFullScreenMode) {
        if (fullScreenCheckBox != null) {
            // The listener is detached around setChecked so that syncing the state from code does
            // not fire onFullScreenChanged back to the callback.
            fullScreenCheckBox.setOnCheckedChangeListener(null);
            fullScreenCheckBox.setChecked(isFullScreenMode);
            fullScreenCheckBox.setOnCheckedChangeListener(eventHandler);

            // The timeline and subtitle adjustments run only when the full-screen checkbox exists,
            // because they are nested under its null check.
            if (timeline != null) {
                if (isFullScreenMode) {
                    // The sizes come from dimension resources and are applied in pixels:
                    // textsize14 in full screen, textsize9 otherwise.
                    timeline.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(DimenRes.tools_media_textsize14));
                } else {
                    timeline.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(DimenRes.tools_media_textsize9));
                }
            }

            if (subtitleContainer != null) {
                subtitleContainer.setScaleX(isFullScreenMode ? 1.2f : 1f);
                subtitleContainer.setScaleY(isFullScreenMode ? 1.2f : 1f);
                // In full screen the subtitles are scaled to 1.2 and lifted by the margin5
                // dimension. Otherwise the scale and offset are reset.
                subtitleContainer.setTranslationY(isFullScreenMode ? -getContext().getResources().getDimension(DimenRes.tools_media_margin5) : 0);
            }
        }
    }

    /**
     * 监听器
     */
    public interface ControllerListener {
        /**
         * 控制器显示和隐藏回调
         *
         * @param visibility 可见性
         */

        void onControlsVisibilityChanged(int visibility);

        /**
         * 播放相关操作回调
         *
         * @param positionMs seek 位置
         */

        void onSeek(long positionMs);

        /**
         * Called from a tap on the play container, after the play overlay has been hidden.
         */
        void onPlay();

        /**
         * Called from the pause button, after the play overlay has been shown again.
         */
        void onPause();

        /**
         * 字幕显示切换回调
         *
         * @param enabled true - 开启、false - 关闭
         */
        void onChineseSubtitleChanged(boolean enabled);

        /**
         * Same contract as onChineseSubtitleChanged, for the English checkbox.
         */
        void onEnglishSubtitleChanged(boolean enabled);

        /**
         * 全屏监听事件响应
         *
         * @param isFullScreenMode 是否全屏
         */
        void onFullScreenChanged(boolean isFullScreenMode);
    }

    /**
     * One listener for every wired child view. Each callback finds its source by comparing object
     * identity with the stored view fields.
     */
    private final class ControllerEventHandler
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

        // SeekBar.OnSeekBarChangeListener
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            scrubbing = true;
            // Auto-hide is held off for the whole drag and restarted in onStopTrackingTouch.
            removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the timeline here; progress set from code is shown by
            // updateProgress.
            if (fromUser && timeline != null) {
                timeline.updateTime(progress, seekBar.getMax());
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            scrubbing = false;
            if (callback != null) {
                // The progress is passed as the seek position. It is in milliseconds once
                // updateProgress has set the max to the duration.
                callback.onSeek(seekBar.getProgress());
            }
            scheduleHide();
        }

        // View.OnClickListener
        @Override
        public void onClick(View view) {
            // The branches are tested in order, and the subtitle button toggles only when a
            // subtitle container exists.
            if (playContainer == view) {
                onPlayClicked();
            } else if (pauseButton == view) {
                onPauseClicked();
            } else if (subtitleButton == view && subtitleContainer != null) {
                toggleSubtitles();
            } else if (ControllerView.this == view) {
                toggleControls();
            }
        }

        // CompoundButton.OnCheckedChangeListener
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton == chineseCheckBox) {
                if (callback != null) {
                    callback.onChineseSubtitleChanged(isChecked);
                }
            } else if (compoundButton == englishCheckBox) {
                if (callback != null) {
                    callback.onEnglishSubtitleChanged(isChecked);
                }
            } else if (compoundButton == fullScreenCheckBox) {
                if (callback != null) {
                    // The listener hears only user toggles, because setFullScreenMode detaches
                    // this handler while it sets the checkbox.
                    callback.onFullScreenChanged(isChecked);
                }
            }
        }
    }
}
