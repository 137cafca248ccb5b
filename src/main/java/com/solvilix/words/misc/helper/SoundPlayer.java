/*
 * Plays one sound at a time through a single app-wide instance obtained from getInstance, which
 * keeps the application context. Each play replaces any earlier VideoPlayer. The one registered
 * PlaybackCallback hears the current path through onStart, onStop and onError. A sound is given
 * either as a storage-relative path (play) or as a list of URLs plus a file name (playFiles). Both
 * routes end in playMedia. Any player or listener set to null or replaced elsewhere is seen by the
 * completion callback, because that callback reads the fields rather than a captured copy.
 */
package com.solvilix.words.misc.helper;

import android.content.Context;
import android.text.TextUtils;

import com.solvilix.biz.common.utils.StorageUtils;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.tools.media.log.Md5Util;
import com.solvilix.words.common.StoragePaths;

import java.io.File;
import java.util.List;

public class SoundPlayer {

    public interface PlaybackCallback {
        void onStart(String path);

        void onStop(String path);

        void onError(String path);
    }

    private VideoPlayer player;
    private Context context;
    private PlaybackCallback listener;
    /**
     * Starts empty, not null, so the callbacks always receive a non-null path.
     */
    private String currentPath = "";

    private static volatile SoundPlayer instance;

    private SoundPlayer(Context context) {
        this.context = context;
    }

    /**
     * Also drops the listener, unlike release, so no onStop is sent and later plays are silent
     * until setListener is called again.
     */
    public void stop() {
        if (player != null) {
            player.release();
        }
        player = null;
        listener = null;
        currentPath = "";
    }

    public void play(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Tells the listener the earlier sound is stopping before currentPath is overwritten;
        // otherwise that path would never get its onStop.
        if (listener != null) {
            listener.onStop(currentPath);
        }
        currentPath = filePath;
        File file = StoragePaths.getStorageFile(filePath);
        playMedia(new MediaRequest.Builder().setFile(file).build());
    }

    /**
     * onStart fires right after playback is requested, so it reports the request, not actual audio
     * output.
     */
    public void playMedia(MediaRequest request) {
        if (player != null) {
            player.release();
        }
        player = new VideoPlayer(context);
        player.play(request, new NoOpPlaybackListener() {
            @Override
            public void onCompleted(MediaRequest request) {
                if (listener != null) {
                    listener.onStop(currentPath);
                }
                // The null check covers a player already cleared by stop or release before
                // completion arrives.
                if (player != null) {
                    player.release();
                    player = null;
                }
            }
        });
        if (listener != null) {
            listener.onStart(currentPath);
        }
    }

    public void release() {
        if (listener != null) {
            listener.onStop(currentPath);
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void playFiles(List<String> urls, String fileName) {
        // Reports the error against the previous currentPath, because the empty case returns
        // before currentPath is updated.
        if (urls == null || urls.isEmpty()) {
            if (listener != null) {
                listener.onError(currentPath);
            }
            return;
        }
        if (listener != null) {
            listener.onStop(currentPath);
        }
        currentPath = fileName;
        String locationFile = StoragePaths.getStorageRoot();
        playMedia(new MediaRequest.Builder()
                .setFile(new File(locationFile, fileName))
                .setLocation(StorageUtils.getPublicDirectory("com.solvilix.words", 8), Md5Util.md5(fileName))
                .addUrls(urls)
                .build());
    }

    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }

    /**
     * Double-checked locking on the volatile field creates one instance even when threads race.
     * The application context is kept so that no Activity is held by the static field.
     */
    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
