/*
 * Wraps a VideoPlayer to play one audio request at a time and passes its events on to a single
 * PlaybackListener. play releases any current player and creates a new one; completion, error and
 * stop release it and clear the field, so after that the control methods do nothing and isPlaying
 * returns false. The listener can be set or replaced at any time, and each notify method does
 * nothing while it is null.
 */
package com.solvilix.biz.specialized.training.common.helper;

import android.content.Context;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.misc.image.TraceHelper;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;

/**
 * 封装底层音频播放功能
 */
public class AudioPlayerHelper {

    private Context context;
    private VideoPlayer player;
    private PlaybackListener listener;

    public interface PlaybackListener {
        void onStarted();

        //播放完成
        void onCompleted();

        /**
         * Both values are passed through from the player unchanged.
         */
        void onProgress(long seconds, long bufferPercentage);

        //播放器准备完毕
        void onPrepared();

        //播放器播放异常
        void onError();
    }

    public AudioPlayerHelper(Context context) {
        this.context = context;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * A fresh player is created on each call, so calling play during playback stops the old audio
     * first.
     */
    public void play(MediaRequest mediaRequest) {
        if (player != null) {
            player.release();
        }
        player = new VideoPlayer(context);
        player.play(mediaRequest, new NoOpPlaybackListener() {
            @Override
            public void onProgress(long seconds, long bufferPercentage) {
                notifyProgress(seconds, bufferPercentage);
            }

            // The context must be a BizActivity here or the cast throws; the error message is
            // shown to the user and traced before the player is released.
            @Override
            public void onError(Throwable error) {
                ((BizActivity)context).showToast("音频播放异常: " + error.getMessage());
                TraceHelper.traceEvent("TrainingAudioPlayer", "音频播放异常errorMsg:" + error.getMessage());

                if (player != null) {
                    player.release();
                    player = null;
                }
                notifyError();
            }

            @Override
            public void onPrepared(MediaRequest request) {
                notifyPrepared();
            }

            // Releasing the player on completion means later isPlaying, pause or resume calls find
            // no active player.
            @Override
            public void onCompleted(MediaRequest request) {
                if (player != null) {
                    player.release();
                    player = null;
                }
                notifyCompleted();
            }

            @Override
            public void onStarted(MediaRequest request) {
                notifyStarted();
            }
        });
        // The listener gets onStarted as soon as play is called, before the player has prepared,
        // and again if the player reports its own start.
        notifyStarted();
    }

    /**
     * 设置播放速度
     */
    public void setSpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public void seekTo(int milliSeconds) {
        if (player != null) {
            player.seekTo(milliSeconds);
        }
    }

    /**
     * Unlike pause, stop discards the player, so a later resume does nothing and a new play call
     * is needed.
     */
    public void stop() {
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

    private void notifyStarted() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    private void notifyProgress(long seconds, long bufferPercentage) {
        if (listener != null) {
            listener.onProgress(seconds, bufferPercentage);
        }
    }

    private void notifyCompleted() {
        if (listener != null) {
            listener.onCompleted();
        }
    }


    private void notifyPrepared() {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    private void notifyError() {
        if (listener != null) {
            listener.onError();
        }
    }
}
