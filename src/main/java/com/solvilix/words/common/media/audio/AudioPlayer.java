/*
 * Plays one audio source at a time through a single underlying player, keeping a small numeric
 * state so each listener callback fires only on an allowed transition. play stops the current
 * source, asks the optional fetcher for data when the local file is missing, then hands the local
 * path and the URL list to the player. Player events feed onPlaybackStarted, onDataPrepared,
 * onPlaybackFinished and onPlaybackFailed, which move the state and notify the listener. Every
 * instance method is synchronized, so state changes and callbacks happen one at a time.
 */
package com.solvilix.words.common.media.audio;

import android.content.Context;

import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;

import java.io.File;
import java.lang.ref.WeakReference;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class AudioPlayer {

    /**
     * Single shared instance; getInstance replaces it once the weakly held context has been
     * collected.
     */
    private static AudioPlayer instance;

    private WeakReference<Context> contextRef;

    private AudioSource current;

    private VideoPlayer mediaPlayer;
    /**
     * Transition state: play resets it to 0, onPlaybackStarted sets 1, onDataPrepared sets 2,
     * onPlaybackFinished sets 3 and onPlaybackFailed sets 4.
     */
    private volatile int state;

    private PlaybackListener listener;
    private AudioFetcher fetcher;

    /**
     * A replacement instance starts with no listener and no fetcher, so callers must set both
     * again after the old context is collected.
     */
    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context);
        } else if (instance.contextRef.get() == null) {
            instance.release();
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    private AudioPlayer(Context context) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * 播放音频
     */
    public synchronized void play(AudioSource audioSource) {
        System.out.println("WordsAudioPlayer : play : " + audioSource);
        // Stopping first ends the previous source, which reports onFinished for it when its state
        // was 1 or 2.
        stop();
        if (!audioSource.isValid()) {
            // Invalid sources never become current; onPlaybackFailed notifies only from state 1 or
            // 2, so this path reports a failure only in that case.
            onPlaybackFailed(new IllegalArgumentException("invalid audio : " + audioSource.toString()));
        } else {
            this.current = audioSource;
            // Reset to 0 so the onPlaybackStarted call in startPlayback can move to 1 and report
            // onStarted.
            this.state = 0;
            // The fetcher is asked once per play when the fallback file does not exist yet;
            // playback starts right after without waiting for it.
            if (!isFileReady() && this.fetcher != null) {
                this.fetcher.request(this.current);
            }
            startPlayback();
        }
    }

    /**
     * 停止播放
     */
    public synchronized void stop() {
        System.out.println("WordsAudioPlayer : stop : " + this.current);
        // With no current source there is nothing to finish, so stop reports nothing.
        if (this.current != null) {
            stopPlayer();
            releasePlayer();
            onPlaybackFinished();
        }
    }

    /**
     * 音频播放状态监听
     */
    public synchronized void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * 音频数据获取回调
     * 如果在播放时文件不存在，会回调此获取数据
     */
    public synchronized void setFetcher(AudioFetcher fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * 释放播放音频所申请的资源，并清除setListener的设置，不影响setFetcher的设置
     */
    private synchronized void release() {
        releasePlayer();
        this.listener = null;
        this.current = null;
    }

    /**
     * Needs current to be set; ready means the fallback file already exists on disk.
     */
    private synchronized boolean isFileReady() {
        File file = new File(this.current.getFallbackPath());
        return file != null && file.exists();
    }

    private synchronized void stopPlayer() {
        VideoPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    private synchronized void releasePlayer() {
        VideoPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    private synchronized void startPlayback() {
        MediaRequest request = createPlayRequest();

        // The request is built first because it reads current; the old player is then released so
        // only one player exists at a time.
        releasePlayer();

        this.mediaPlayer = new VideoPlayer(this.contextRef.get());

        this.mediaPlayer.play(request, new NoOpPlaybackListener() {

            @Override
            public void onCompleted(MediaRequest request) {
                // Reports onFinished before releasing, while the source is still current.
                onPlaybackFinished();
                releasePlayer();
            }

            @Override
            public void onBuffering(boolean buffering) {
                // Buffering while the file is still missing moves 1 to 2 and reports onPrepared;
                // any other buffering change moves 2 back to 1. Example: a missing file gives
                // onStarted, onPrepared, onStarted, then onFinished on completion.
                if (buffering) {
                    if (!isFileReady()) {
                        onDataPrepared();
                    } else {
                        onPlaybackStarted();
                    }
                } else {
                    onPlaybackStarted();
                }
            }

            @Override
            public void onError(Throwable e) {
                onPlaybackFailed(e);
            }
        });
        // Moves 0 to 1 right after play is requested, so onStarted fires before any buffering
        // event.
        onPlaybackStarted();
    }

    private synchronized MediaRequest createPlayRequest() {
        return new MediaRequest.Builder()
                .setFilePath(this.current.getFallbackPath())
                .addUrls(this.current.getUrls())
                .build();
    }

    private synchronized void onDataPrepared() {
        System.out.println("WordsAudioPlayer : onPrepareData, " + this.state + " , " + this.current);
        // Only a started source (state 1) can become prepared; repeated calls while in 2 do
        // nothing.
        if (this.state != 2) {
            if (this.state == 1) {
                this.state = 2;
                if (this.listener != null) {
                    this.listener.onPrepared(this.current);
                }
            }
        }
    }

    private synchronized void onPlaybackStarted() {
        System.out.println("WordsAudioPlayer : onPlayStart, " + this.state + " , " + this.current);
        // Accepts 0 (a fresh play) or 2 (after preparing); from 3 or 4 no start is reported.
        if (this.state != 1) {
            if (this.state == 2 || this.state == 0) {
                this.state = 1;
                if (this.listener != null) {
                    this.listener.onStarted(this.current);
                }
            }
        }
    }

    private synchronized void onPlaybackFinished() {
        System.out.println("WordsAudioPlayer : onPlayFinish, " + this.state + " , " + this.current);
        // current is captured and cleared whatever the state, so a later stop finds nothing to
        // finish.
        final AudioSource audioSource = this.current;
        this.current = null;
        if (this.state != 3) {
            if (this.state == 1 || this.state == 2) {
                this.state = 3;
                if (this.listener != null) {
                    this.listener.onFinished(audioSource);
                }
            }

        }
    }

    private synchronized void onPlaybackFailed(Throwable throwable) {
        System.out.println("WordsAudioPlayer : onPlayFail, " + this.state + " , " + this.current + " , " + throwable);
        final AudioSource audioSource = this.current;
        this.current = null;
        // As in onPlaybackFinished, current is cleared even when no callback fires; only states 1
        // and 2 lead to onFailed.
        if (this.state != 4) {
            if (this.state == 1 || this.state == 2) {
                this.state = 4;
                if (this.listener != null) {
                    this.listener.onFailed(audioSource, throwable);
                }
            }
        }
    }

    public interface PlaybackListener {
        void onStarted(AudioSource source);

        void onFinished(AudioSource source);

        void onPrepared(AudioSource source);

        void onFailed(AudioSource source, Throwable t);
    }

    /**
     * Asked to supply the audio data when play finds no local file for the source.
     */
    public interface AudioFetcher {
        void request(AudioSource source);
    }
}
