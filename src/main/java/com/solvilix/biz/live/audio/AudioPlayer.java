/*
 * Plays one audio source at a time through a shared VideoPlayer that is created lazily, and passes
 * its playback events to a single PlayerListener. A caller sets the source with either setSource
 * overload and then calls play. play pauses any current playback and tells the previous listener
 * it stopped before it hands events to the new listener. pause halts playback but keeps the
 * underlying player. stop releases the player and notifies and drops the listener, so the next
 * play builds a fresh player from the activity it is given. Source, listener, tag and player all
 * live in the one instance returned by getInstance.
 */
package com.solvilix.biz.live.audio;

import android.app.Activity;

import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;

import java.io.File;

public class AudioPlayer {

    public interface PlayerListener {

        void onError();

        void onProgress(long progress, long total);

        void onCompleted(MediaRequest request);

        void onStopped();

        void onStarted();

        void onPaused();
    }

    /**
     * Created on the first getInstance call and then kept, so every caller shares the same source,
     * listener and player.
     */
    private static AudioPlayer instance = null;

    /**
     * Each setSource call replaces it, and play does not clear it, so a later play without
     * setSource replays the last source.
     */
    private MediaRequest source;

    private PlayerListener listener;

    private VideoPlayer player;

    /**
     * Set by play and read back through getTag; the chat dialog passes null.
     */
    private String tag;

    private AudioPlayer() {
    }

    public AudioPlayer setSource(String url) {
        source = new MediaRequest.Builder()
                .addUrl(url)
                .build();
        return this;
    }

    public AudioPlayer setSource(File file) {
        source = new MediaRequest.Builder()
                .setFile(file)
                .build();
        return this;
    }

    public static AudioPlayer getInstance() {

        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Swaps the listener without sending onStopped or onStarted, unlike play.
     */
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play(Activity activity, String tag, final PlayerListener listener) {

        // The activity is used only when no player exists, that is on the first play or after
        // stop; otherwise the existing player keeps the activity it was built with.
        if (player == null) {
            player = new VideoPlayer(activity);
        }

        // When something is already playing, the previous listener gets onPaused here and then
        // onStopped below.
        if (player.isPlaying()) {
            pause();
        }

        if (this.listener != null) {
            this.listener.onStopped();
        }

        this.tag = tag;

        if (listener != null) {
            listener.onStarted();
        }
        this.listener = listener;

        // Progress and completion callbacks use the captured parameter, so they still reach this caller
        // after stop() clears the field. onError uses the field instead.
        player.play(source, new NoOpPlaybackListener() {
            @Override
            public void onCompleted(MediaRequest data) {
                if (listener != null) {
                    listener.onCompleted(data);
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                if (listener != null) {
                    listener.onProgress(progress, total);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (AudioPlayer.this.listener != null) {
                    AudioPlayer.this.listener.onError();
                }
                stop();
            }
        });
    }

    /**
     * Halts output through the player's stop but keeps the instance and the listener, so a later
     * play reuses the player and sends that listener onStopped.
     */
    public void pause() {
        if (player != null) {
            player.stop();
        }
        if (listener != null) {
            listener.onPaused();
        }
    }

    public void stop() {
        if (player != null) {
            // Nulling the player makes the next play build a new one; clearing the listener
            // afterwards keeps later error callbacks from reaching it.
            player.release();
            player = null;
        }
        if (listener != null) {
            listener.onStopped();
        }
        listener = null;
    }
}
