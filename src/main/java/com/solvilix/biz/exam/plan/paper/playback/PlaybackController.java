/*
 * Drives one VideoPlayer at a time for a media request and forwards its events to a single
 * optional PlaybackListener. prepare replaces any current player and starts playback, then pauses
 * as soon as the player reports prepared, so playback waits for resume. Completion, error and
 * release all drop the player; after that isReleased is true and the other query methods return
 * false.
 */
package com.solvilix.biz.exam.plan.paper.playback;

import android.content.Context;

import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;

public class PlaybackController {

    private VideoPlayer player;
    private Context context;
    private PlaybackListener listener;

    public PlaybackController(Context context) {
        this.context = context;
    }


    /**
     * Releases the previous player first so two never play at once. The listener's onStart fires
     * twice: once with null right after play is called, then with the request when the player
     * reports it started.
     */
    public void prepare(MediaRequest request) {
        if (player != null) {
            player.release();
        }
        player = new VideoPlayer(context);
        player.play(request, new NoOpPlaybackListener() {
            @Override public void onStarted(MediaRequest request) {
                dispatchStart(request);
            }

            @Override
            public void onProgress(long currentPosition, long totalDuration) {
                dispatchProgress(currentPosition, totalDuration);
            }

            @Override
            public void onPrepared(MediaRequest request) {
                // Pausing here holds the prepared media until resume is called, and the listener
                // is told through onPause.
                if (player != null) {
                    player.pause();
                }
                dispatchPause();
            }

            @Override
            public void onCompleted(MediaRequest request) {
                if (player != null) {
                    player.release();
                    player = null;
                }
                dispatchComplete();
            }

            @Override
            public void onError(Throwable error) {
                if (player != null) {
                    player.release();
                    player = null;
                }
                dispatchError();
            }
        });
        dispatchStart(null);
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

    /**
     * Before the first prepare, and after completion, error or release, these queries report
     * neither playing nor paused.
     */
    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    public boolean isReleased() {
        return player == null;
    }

    public boolean isPaused() {
        return player == null ? false : player.isPaused();
    }

    /**
     * Needs a live player: calling this before prepare, or after completion, error or release,
     * throws NullPointerException.
     */
    public void seekTo(int currentPosistion) {
        player.seekTo(currentPosistion);
    }

    private void dispatchStart(MediaRequest request) {
        if (listener != null) {
            listener.onStart(request);
        }
    }

    private void dispatchProgress(long currentPosition, long totalDuration) {
        if (listener != null) {
            listener.onProgress(currentPosition, totalDuration);
        }
    }

    private void dispatchPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    private void dispatchComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    private void dispatchError() {
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Only one listener is kept; setting another replaces it, and null silences all events.
     */
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public interface PlaybackListener{
        void onComplete();

        void onProgress(long currentPosition, long totalDuration);

        void onStart(MediaRequest request);

        void onPause();

        void onError();
    }
}
