// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.SimpleExoPlayer (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
// The player is not installed: prepare() leaves it idle with an empty timeline and reports an
// ExoPlaybackException ("ExoPlayer not installed") to the listeners on the main thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;

    SimpleExoPlayer() {}

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        final ExoPlaybackException error = new ExoPlaybackException("ExoPlayer not installed");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                for (Player.EventListener l : listeners) l.onPlayerError(error);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return STATE_IDLE;
    }

    public Timeline getCurrentTimeline() {
        return Timeline.EMPTY;
    }

    public boolean isCurrentWindowSeekable() {
        return false;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return Long.MIN_VALUE + 1; // C.TIME_UNSET: nothing is loaded
    }

    public void seekTo(long positionMs) {}

    public void stop() {}

    public void release() {
        listeners.clear();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {}

    public void removeVideoListener(VideoListener listener) {}

    public void setVideoSurface(Surface surface) {}

    public void setVideoSurfaceView(SurfaceView surfaceView) {}

    public void setVideoTextureView(TextureView textureView) {}

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {}
}
