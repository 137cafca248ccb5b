/*
 * Wraps VideoPlayer to play an audio item from one of three sources. A DownloadItem is fetched
 * through DownloadHelper, a sentence is loaded from a list of fallback URLs through
 * AudioApiService, or a file is read from local storage. Each source ends in playPath, which
 * replaces the current player and reports start, end and errors to one PlayerListener. Every
 * callback carries the ValueHolder set by setItemHolder. Network work runs on the io scheduler
 * with results delivered on the Android main thread. Its subscriptions are kept so release can
 * cancel them.
 */
package com.solvilix.words.misc.helper;

import android.content.Context;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.NetworkRespException;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.AudioApiService;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.words.common.StoragePaths;
import com.solvilix.words.common.media.download.DownloadHelper;
import com.solvilix.words.common.media.download.DownloadItem;
import com.solvilix.words.common.media.download.DownloadListener2;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 对 VideoPlayer 的封装
 */
public class WordsMediaPlayer {

    public interface PlayerListener {
        void onPlayStart(ValueHolder itemHolder);

        void onPlayError(ValueHolder itemHolder, FailureCode code);

        void onPlayEnd(ValueHolder itemHolder);
    }

    public enum FailureCode {
        DATA_ERROR,
        NETWORK_ERROR,
        TOKEN_ERROR
    }

    /**
     * Passed unchanged to every listener callback; it can be null if setItemHolder was never
     * called.
     */
    private ValueHolder itemHolder;
    private Context context;
    private VideoPlayer player;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private PlayerListener listener;

    public WordsMediaPlayer(Context context) {
        this.context = context;
    }

    public WordsMediaPlayer setItemHolder(ValueHolder itemHolder) {
        this.itemHolder = itemHolder;
        return this;
    }

    public void playDownloadItem(DownloadItem item) {
        // A failure on one item is reported as DATA_ERROR here, separately from the stream failure
        // handled in onFailure.
        subscriptions.add(DownloadHelper.downloadItem(item, new DownloadListener2() {
            @Override
            public void onUrlAttempt(DownloadItem item, String url) {
            }

            @Override
            public void onItemSuccess(DownloadItem item) {
            }

            @Override
            public void onItemFailed(DownloadItem item) {
                notifyError();
            }

            @Override
            public void onCompleted() {
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<String>() {

                    @Override
                    public void onSuccess(String path) {
                        playPath(path);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        logMessage("playSound failed: " + ExceptionUtils.getStackTrace(error));
                        notifyFailure(this, error);
                    }
                }));
    }

    public void playPath(String path) {
        if (player != null) {
            player.release();
        }
        player = new VideoPlayer(context);
        MediaRequest request = new MediaRequest.Builder().setFilePath(path).build();
        logMessage(path);
        player.play(request, new NoOpPlaybackListener() {

            @Override
            public void onError(Throwable error) {
                notifyError();
            }

            @Override
            public void onCompleted(MediaRequest request) {
                // End is notified only when this player is still the live one; after stop has
                // cleared it, stop has already sent onPlayEnd.
                if (player != null) {
                    player.release();
                    player = null;
                    notifyEnd();
                }
            }
        });
        // Fires right after play is requested, before any completion or error.
        notifyStart();
    }

    /**
     * Sends onPlayEnd even when nothing was playing.
     */
    public WordsMediaPlayer stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        notifyEnd();
        return this;
    }

    public void playFile(String url) {
        if (StringUtils.isBlank(url)) {
            notifyError();
            return;
        }
        File file = StoragePaths.getStorageFile(url);
        // Only files already in storage are played; a missing file gives DATA_ERROR, with no
        // download.
        if (file.exists()) {
            playPath(file.getAbsolutePath());
        } else {
            notifyError();
        }
    }

    /**
     * urls must be non-empty, since the first element is read at once. The list is copied so the
     * caller's list is never changed by the retries.
     */
    public void playSentence(String key, List<String> urls) {
        final List<String> remaining = new ArrayList<>(urls);
        String url = remaining.get(0);
        String cacheDir = StoragePaths.getStorageRoot();
        subscriptions.add(AudioApiService.getInstance().loadAudio(url, key, cacheDir)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<String>() {

                    @Override
                    public void onSuccess(String path) {
                        playPath(path);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        logMessage("play sentence sound failed: " + ExceptionUtils.getStackTrace(error));
                        // drop the failed url and try the next one, if any is left
                        remaining.remove(0);
                        if (remaining.isEmpty()) {
                            notifyFailure(this, error);
                        } else {
                            playSentence(key, remaining);
                        }
                    }
                }));
    }

    /**
     * Clearing the subscriptions first stops pending loads from calling playPath after stop has
     * run.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
        stop();
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onPlayStart(itemHolder);
        }
    }

    private void notifyEnd() {
        if (listener != null) {
            listener.onPlayEnd(itemHolder);
        }
    }

    private void notifyError() {
        if (listener != null) {
            listener.onPlayError(itemHolder, FailureCode.DATA_ERROR);
        }
    }

    /**
     * A null error maps to DATA_ERROR, a NetworkRespException to NETWORK_ERROR, and a 403 data
     * error to TOKEN_ERROR. Any other error sends no callback.
     */
    private void notifyFailure(SBRespHandler<String> handler, RespException error) {
        if (handler == null || listener == null) {
            return;
        }
        if (error == null) {
            listener.onPlayError(itemHolder, FailureCode.DATA_ERROR);
        } else if (error instanceof NetworkRespException) {
            listener.onPlayError(itemHolder, FailureCode.NETWORK_ERROR);
        } else if (handler.isDataError403(error)) {
            listener.onPlayError(itemHolder, FailureCode.TOKEN_ERROR);
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    private static void logMessage(String message) {
        Log.i("WordsMediaPlayer", message);
    }
}
