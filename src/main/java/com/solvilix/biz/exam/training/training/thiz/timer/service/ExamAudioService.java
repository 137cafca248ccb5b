/*
 * A bound service that owns one PlaybackController and relays its callbacks to a single
 * AudioPlayListener. Clients bind, get the service through AudioBinder, set a listener and call
 * loadMedia. The controller's onStart callback records the request in currentMedia, which
 * togglePlayback and playFrom later reuse to reload the audio. Both stop and onDestroy release the
 * controller.
 */
package com.solvilix.biz.exam.training.training.thiz.timer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.solvilix.biz.exam.training.common.helper.PlaybackController;
import com.solvilix.tools.media.MediaRequest;

/**
 * 播放服务
 */

public class ExamAudioService extends Service {
    private AudioBinder binder = new AudioBinder();
    private PlaybackController audioPlayer;
    /**
     * Single listener slot. Every relay checks it for null, so events that arrive before
     * setListener are dropped.
     */
    private AudioPlayListener listener;
    /**
     * Set only from the controller's onStart callback, not from loadMedia, so a request that never
     * starts is not remembered.
     */
    private MediaRequest currentMedia;

    @Override
    public void onCreate() {
        super.onCreate();
        audioPlayer = new PlaybackController(this); //初始化播放器
        // Must follow the controller's creation, because registerCallbacks dereferences
        // audioPlayer.
        registerCallbacks();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Releases the controller but keeps both it and currentMedia, so togglePlayback can later
     * prepare the same audio again.
     */
    public void stop() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    private void registerCallbacks() {
        // Maps controller events onto the listener: onStart becomes onReady and onComplete becomes
        // onFinish. Errors, pauses and progress pass straight through.
        audioPlayer.setListener(new PlaybackController.PlaybackListener() {
            @Override
            public void onStart(MediaRequest mediaRequest) {
                currentMedia = mediaRequest;
                if (listener != null) {
                    listener.onReady();
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onFinish();
                }
            }


            @Override
            public void onPause() {
                if (listener != null) {
                    listener.onPause();
                }
            }

            @Override
            public void onProgress(long elapsed, long duration) {

                if (listener != null) {
                    listener.onProgress(elapsed, duration);
                }
            }


        });
    }

    public void loadMedia(MediaRequest mediaRequest) {
        // Relies on onCreate having already created the controller.
        audioPlayer.prepare(mediaRequest);
    }

    /**
     * States are tested in this order: paused, then playing, then released. A paused player
     * resumes, a playing one pauses, and a released one prepares currentMedia again. Any other
     * state does nothing.
     */
    public void togglePlayback() {
        if (audioPlayer != null) {
            if (audioPlayer.isPaused()) { //处于暂停状态
                audioPlayer.resume();
            } else if (audioPlayer.isPlaying()) { //处于播放状态
                audioPlayer.pause();
            } else if (audioPlayer.isReleased()) { //已释放时重新加载上次的音频
                if (currentMedia != null) {
                    audioPlayer.prepare(currentMedia);
                }
            }
        }
    }

    /**
     * Prepares the remembered media again and then seeks to ms. It does nothing until some media
     * has started at least once.
     */
    public void playFrom(int ms) {
        if (currentMedia != null) {
            audioPlayer.prepare(currentMedia);
            audioPlayer.seekTo(ms);
        }
    }

    public void setListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    public interface AudioPlayListener {

        void onError();

        void onPause();

        void onReady();

        void onFinish();

        /**
         * Receives the controller's elapsed and duration values, in that order.
         */
        void onProgress(long what, long milliseconds);
    }


    /**
     * The intent carries no extras.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ExamAudioService.class);
        return intent;
    }

    public class AudioBinder extends Binder {
        public ExamAudioService getService() {
            return ExamAudioService.this;
        }
    }
}
