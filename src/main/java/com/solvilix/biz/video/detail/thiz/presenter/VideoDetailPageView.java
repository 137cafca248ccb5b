/*
 * Declares the player page that a presenter drives: loading, progress, position and duration
 * display, playing, muted, locked and fullscreen flags, control visibility, error, empty and
 * content states, view lookup and closing.
 */
package com.solvilix.biz.video.detail.thiz.presenter;

import android.view.View;

import com.solvilix.tools.mvp.Marker;

public interface VideoDetailPageView extends Marker {

    View findView(int resId);

    void showLoading();

    void setProgress(int position, int duration);

    void setPosition(long position);

    void setDuration(long duration, long totalDuration);

    void setPlaying(boolean isPlaying);

    void hideLoading();

    void setVisibility(int visibility);

    void setFullscreen(boolean fullscreen);

    void showControls();

    void setMuted(boolean isMuted);

    void hideControls();

    void setLocked(boolean isLocked);

    void showError();

    void showEmpty();

    void showContent();

    void finishView();
}
