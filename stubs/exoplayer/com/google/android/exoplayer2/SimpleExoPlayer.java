// Stand-in for ExoPlayer 2.7's com.google.android.exoplayer2.SimpleExoPlayer (the 2.7-2.9 API the app calls; Maven Central only serves 2.14, where it is gone).
// A player renders, so this one plays without picture or sound. prepare() goes to STATE_BUFFERING,
// reads the source's duration from its container with the platform's MediaMetadataRetriever, or
// takes FIXED_DURATION_MS (10 s) where the media gives none (Robolectric's retriever reads no
// file), then goes to STATE_READY. While ready and playWhenReady the position moves with the app's
// clock (SystemClock.uptimeMillis, at the playback speed), and at the duration the player is
// STATE_ENDED. A local file that does not exist fails as the file data source would. Listeners
// hear of it on the main looper.
package com.google.android.exoplayer2;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    /** The length of a source whose container gives no duration. */
    static final long FIXED_DURATION_MS = 10_000;
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final Timeline PREPARED = new Timeline() {};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable ender = new Runnable() {
        @Override public void run() {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    };
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private Timeline timeline = Timeline.EMPTY;
    private long durationMs = TIME_UNSET;
    /** The position at clockMs; while playing it moves on from there. */
    private long positionMs;
    private long clockMs;
    private float speed = 1f;
    /** Counts prepare, stop and release, so that a preparation they overtook is dropped. */
    private int generation;

    SimpleExoPlayer() {}

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        handler.removeCallbacks(ender);
        final int current = ++generation;
        if (resetPosition) {
            positionMs = 0;
        }
        if (resetState) {
            timeline = Timeline.EMPTY;
            durationMs = TIME_UNSET;
        }
        setState(STATE_BUFFERING);
        final Uri uri = ((ExtractorMediaSource) mediaSource).uri();
        handler.post(new Runnable() {
            @Override public void run() {
                if (current != generation) {
                    return;
                }
                try {
                    durationMs = durationOf(uri);
                } catch (final IOException e) {
                    state = STATE_IDLE;
                    for (Player.EventListener l : listeners) l.onPlayerError(new ExoPlaybackException(e));
                    return;
                }
                timeline = PREPARED;
                positionMs = Math.min(positionMs, durationMs);
                clockMs = SystemClock.uptimeMillis();
                setState(STATE_READY);
            }
        });
    }

    private static long durationOf(Uri uri) throws IOException {
        String path = uri.getPath();
        boolean file = Util.isLocalFileUri(uri) && path != null && !path.startsWith("/android_asset/");
        if (file && !new File(path).isFile()) {
            throw new FileDataSource.FileDataSourceException(new FileNotFoundException(path));
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (file) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? FIXED_DURATION_MS : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return FIXED_DURATION_MS;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing was opened
            }
        }
    }

    /** Sets the state at once and tells the listeners on the main looper, as the player's thread would. */
    private void setState(final int newState) {
        state = newState;
        reschedule();
        final boolean ready = playWhenReady;
        handler.post(new Runnable() {
            @Override public void run() {
                for (Player.EventListener l : listeners) l.onPlayerStateChanged(ready, newState);
            }
        });
    }

    private boolean running() {
        return state == STATE_READY && playWhenReady;
    }

    /** Fixes the position where it is now, before the clock's meaning changes. */
    private void hold() {
        positionMs = getCurrentPosition();
        clockMs = SystemClock.uptimeMillis();
    }

    private void reschedule() {
        handler.removeCallbacks(ender);
        if (running()) {
            handler.postAtTime(ender, clockMs + (long) Math.ceil((durationMs - positionMs) / speed));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        hold();
        this.playWhenReady = playWhenReady;
        reschedule();
        for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public boolean isCurrentWindowSeekable() {
        return timeline == PREPARED;
    }

    public long getCurrentPosition() {
        if (!running()) {
            return positionMs;
        }
        return Math.min(durationMs, positionMs + (long) ((SystemClock.uptimeMillis() - clockMs) * speed));
    }

    public long getDuration() {
        return durationMs;
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        clockMs = SystemClock.uptimeMillis();
        if (state == STATE_ENDED && this.positionMs < durationMs) {
            setState(STATE_READY);
        } else {
            reschedule();
        }
    }

    public void stop() {
        hold();
        generation++;
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacks(ender);
        generation++;
        state = STATE_IDLE;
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

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        hold();
        speed = playbackParameters.speed;
        reschedule();
    }
}
