/*
 * Wraps at most one VideoPlayer at a time and builds a new one for each play, using the stored
 * speed. It registers itself as that player's listener and relays the events to a single
 * PlayerListener. Completion or an error releases and drops the player, after which isPlaying and
 * isPaused return false and getCurrentSource returns null. Control calls do nothing when no player
 * exists.
 */
package com.solvilix.biz.elevator.task.listen.player;

import android.content.Context;

import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;

public class TaskPlayer extends NoOpPlaybackListener {

    private VideoPlayer player;
    private Context context;
    /**
     * Read only in play(), so setSpeed affects the next playback, not the current one.
     */
    private float speed = 1f;

    private PlayerListener listener;

    public TaskPlayer(Context context) {
        this.context = context;
    }

    public void play(MediaRequest item) {
        if (this.player != null) {
            player.release();
        }

        player = new VideoPlayer(context);
        player.setSpeed(speed);
        player.play(item, this);

        // Fired right after starting, in addition to the VideoPlayer's own onStarted event, so the
        // listener may see onStarted twice for one play.
        if (listener != null) {
            listener.onStarted();
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPaused() {
        return player != null && player.isPaused();
    }

    @Override
    public void onStarted(MediaRequest item) {
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void onProgress(long currentMillis, long totalMillis) {
        if (listener != null) {
            listener.onProgress(currentMillis, totalMillis);
        }
    }

    @Override
    public void onPrepared(MediaRequest item) {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompleted(MediaRequest mediaSource) {
        // The player is dropped before the listener is notified. That is why the finished source
        // is passed as an argument: getCurrentSource() already returns null at that point.
        if (player != null) {
            player.release();
            player = null;
        }

        if (listener != null) {
            listener.onCompleted(mediaSource);
        }
    }

    @Override
    public void onError(Throwable err) {
        if (player != null) {
            player.release();
            player = null;
        }

        if (listener != null) {
            listener.onError(err);
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public MediaRequest getCurrentSource() {
        return player == null ? null : player.getCurrentItem();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Unlike release(), the VideoPlayer instance is kept, so getCurrentSource() still depends on
     * it.
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public interface PlayerListener {

        void onStarted();

        void onProgress(long currentMillis, long totalMillis);

        void onCompleted(MediaRequest mediaSource);

        void onPrepared();

        void onError(Throwable err);
    }
}
