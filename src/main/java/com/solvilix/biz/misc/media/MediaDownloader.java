/*
 * Runs a MediaRequest through a VideoPlayer and forwards its playback callbacks to an optional
 * DownloadListener2. startDownload releases any previous player before creating a new one, so only
 * one task is held at a time. Completion, error and cancel each release the player and clear the
 * field. Playback events map to listener events: started to onStart, progress to onProgress,
 * prepared to onStopped, completed to onComplete, and error to onError.
 */
package com.solvilix.biz.misc.media;

import android.content.Context;

import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;

public class MediaDownloader {

    public interface DownloadListener2 {
        void onStart();

        void onProgress(long current, long total);

        void onComplete();

        void onStopped();

        void onError();
    }

    private Context context;
    /**
     * Current player, or null when idle; the completion and error callbacks also clear it.
     */
    private VideoPlayer task;
    private DownloadListener2 listener;

    public MediaDownloader(Context context) {
        this.context = context;
    }

    public void startDownload(MediaRequest request) {
        if (task != null) {
            task.release();
        }

        task = new VideoPlayer(context);
        task.play(request, new NoOpPlaybackListener() {
            @Override
            public void onStarted(MediaRequest request) {
                MediaDownloader.this.notifyStart();
            }

            @Override
            public void onProgress(long completed, long total) {
                MediaDownloader.this.notifyProgress(completed, total);
            }

            @Override
            public void onPrepared(MediaRequest request) {
                MediaDownloader.this.notifyStopped();
            }

            @Override
            public void onCompleted(MediaRequest request) {
                if (MediaDownloader.this.task != null) {
                    MediaDownloader.this.task.release();
                    MediaDownloader.this.task = null;
                }
                MediaDownloader.this.notifyComplete();
            }

            @Override
            public void onError(final Throwable e) {
                if (MediaDownloader.this.task != null) {
                    MediaDownloader.this.task.release();
                    MediaDownloader.this.task = null;
                }
                MediaDownloader.this.notifyError();
            }
        });
        // Fires onStart right after play returns, so the listener can receive onStart here and
        // again from onStarted.
        notifyStart();
    }

    /**
     * Releases the player without notifying the listener, and does nothing when no task is held.
     */
    public void cancel() {
        if (task != null) {
            task.release();
            task = null;
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifyProgress(final long progress, final long total) {
        if (listener != null) {
            listener.onProgress(progress, total);
        }
    }

    private void notifyStopped() {
        if (listener != null) {
            listener.onStopped();
        }
    }

    private void notifyComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    private void notifyError() {
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * May be set before or after startDownload; events that occur while no listener is set are
     * dropped.
     */
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }
}
