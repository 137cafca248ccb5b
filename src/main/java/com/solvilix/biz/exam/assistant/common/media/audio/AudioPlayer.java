/*
 * Plays a list of audio items one after another on a single MediaPlayer and reports start,
 * progress, completion and errors to a PlaybackListener on the main thread. playList builds a
 * Playlist and calls startPlayback, which subscribes to an Observable that prepares and starts the
 * current item on an io thread. When the player's completion listener fires, that Observable
 * completes; the handler then advances the playlist and calls startPlayback again, until no item
 * is left. The playlist, the current subscription and the MediaPlayer are shared fields. The
 * player is guarded by lock, and playList, stop and pause are synchronized on the instance.
 */
package com.solvilix.biz.exam.assistant.common.media.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.Pair;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description 音频播放器
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    /**
     * This is the current item's playback subscription; unsubscribing it also ends the progress
     * polling attached to it.
     */
    private Subscription subscription;

    private MediaPlayer mediaPlayer = null;

    private Playlist playlist = null;

    private boolean paused = false;

    /**
     * Guards creation, reset and release of mediaPlayer between the io thread that prepares items
     * and release.
     */
    private final Object lock = new Object();

    private final String tag;

    public AudioPlayer(String tag) {
        this.tag = tag;
        this.mediaPlayer = new MediaPlayer();
    }

    public void release() {
        // Cancels first, then frees the player; createPlaybackObservable creates a new MediaPlayer
        // when this field is null, so the player can play again after release.
        cancelPlayback();
        synchronized (lock) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * The resume position and total duration apply to this one item alone.
     */
    public void playItem(AudioItem item, int currentPosition, int totalDuration, PlaybackListener playbackListener) {
        List<AudioItem> list = new ArrayList<>();
        list.add(item);
        this.playList(list, currentPosition, totalDuration, playbackListener);
    }

    /**
     * 播放音频列表
     *
     * @param list             音频列表
     * @param currentPosition  进度
     * @param totalDuration    总时长
     * @param playbackListener 播放回调
     */
    public synchronized void playList(List<AudioItem> list, int currentPosition, int totalDuration, PlaybackListener playbackListener) {
        logDebug("play");
        // The running item is unsubscribed before the playlist is replaced, so its completion
        // handler cannot advance the new list.
        cancelPlayback();
        // The Playlist constructor reads each item's duration from its file on the calling thread,
        // then maps currentPosition, measured against totalDuration, to an item and an offset.
        playlist = new Playlist(list, currentPosition, totalDuration);
        paused = false;
        startPlayback(playbackListener);
    }

    /**
     * 开始播放
     *
     * @param playbackListener 播放回调
     */
    private void startPlayback(final PlaybackListener playbackListener) {
        logDebug("internal play");
        cancelPlayback();
        // A null item means the index is past the end, or the list is empty, which ends playback.
        final AudioItem currentItem = this.playlist.getCurrentItem();
        if (currentItem == null) {
            if (playbackListener != null) {
                playbackListener.onPlaybackFinished();
            }
            return;
        }
        logDebug("create play observable");
        // Preparing runs on an io thread, while the callbacks below arrive on the main thread.
        subscription = this.createPlaybackObservable(currentItem, playbackListener)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AudioItem>() {
                    @Override
                    public void onCompleted() {
                        logDebug("internal play onCompleted");
                        if (playbackListener != null) {
                            playbackListener.onItemCompleted(currentItem);
                        }
                        // Advancing before the recursive call makes the next startPlayback pick
                        // the following item at offset zero.
                        playlist.advance();
                        startPlayback(playbackListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logDebug("internal play onError");
                        if (playbackListener != null) {
                            playbackListener.onError(e);
                        }
                        // A failing item is reported and then skipped, rather than stopping the
                        // list.
                        playlist.advance();
                        startPlayback(playbackListener);
                    }

                    @Override
                    public void onNext(AudioItem item) {
                        logDebug("internal play onNext");
                        if (playbackListener != null) {
                            playbackListener.onItemStarted(item);
                        }
                    }
                });
    }

    private Observable<AudioItem> createPlaybackObservable(final AudioItem item, final PlaybackListener playbackListener) {
        return Observable.create(new Observable.OnSubscribe<AudioItem>() {
            @Override
            public void call(final Subscriber<? super AudioItem> subscriber) {
                // The lock is held through reset, data source, prepare and start, so release
                // cannot free the player partway through.
                synchronized (lock) {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    try {
                        logDebug("player prepare data and start");
                        mediaPlayer.reset();
                        if (item.getSourceType() == 1) {
                            File file = new File(item.getPath());
                            mediaPlayer.setDataSource(file.getAbsolutePath());
                        } else if (item.getSourceType() == 2) {
                            AssetFileDescriptor file = AppContextHolder.getContext().getAssets().openFd(item.getPath());
                            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                        }
                        mediaPlayer.prepare();
                        // A non-zero offset comes only from the resume position mapped in
                        // Playlist; advance resets it to zero for later items.
                        if (playlist.getCurrentPosition() != 0) {
                            mediaPlayer.seekTo(playlist.getCurrentPosition());
                        }
                        mediaPlayer.start();
                        subscriber.onNext(item);
                        // Adding the progress subscription to this subscriber ties the two
                        // together, so cancelling playback also stops the polling.
                        subscriber.add(subscribeProgress(subscriber, playbackListener));
                    } catch (IllegalArgumentException ex) {
                        handlePlayError(ex, subscriber);
                    } catch (IOException ex) {
                        handlePlayError(ex, subscriber);
                    }
                }
            }

            private void handlePlayError(Exception ex, Subscriber<? super AudioItem> subscriber) {
                logError("player catch error");
                ex.printStackTrace();
                // When an item fails, the file at its path is deleted before the error is passed
                // on, wrapped together with the item.
                boolean delete = FileUtils.deleteFile(item.getPath());
                logError("delete file. " + item.getPath() + " result: " + delete);
                subscriber.onError(new AudioPlayException(ex, item));
            }
        });
    }

    /**
     * Polls progress until the player reports completion. Through doOnCompleted, that completion
     * completes the outer playback subscriber, which moves playback to the next item.
     */
    private Subscription subscribeProgress(final Subscriber<? super AudioItem> subscriber, final PlaybackListener playbackListener) {
        return this.createProgressObservable(mediaPlayer, playlist)
                .takeUntil(this.createCompletionObservable(mediaPlayer).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        logDebug("seek subscriber onCompleted");
                        subscriber.onCompleted();
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PlaybackListener.Progress>() {
                    @Override
                    public void onCompleted() {
                        logDebug("seek onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logDebug("seek onError");
                    }

                    @Override
                    public void onNext(PlaybackListener.Progress progress) {
                        onProgressUpdate(progress);
                    }

                    @Override
                    public void onStart() {
                        logDebug("seek onStart");
                    }

                    private void onProgressUpdate(PlaybackListener.Progress progress) {
                        if (playbackListener != null && progress != null) {
                            playbackListener.onProgress(progress);
                        }
                    }
                });
    }

    private Observable<PlaybackListener.Progress> createProgressObservable(final MediaPlayer mediaPlayer, final Playlist playlist) {
        // Emits every 20 ms; ticks while the player is not playing are dropped, so progress
        // reports stop while paused or stopped.
        return Observable.interval(20L, TimeUnit.MILLISECONDS)
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long i) {
                        boolean ret = false;
                        try {
                            ret = mediaPlayer != null && mediaPlayer.isPlaying();
                        } catch (Exception e) {
                            // isPlaying throws on a player in an invalid state, such as after
                            // release, so the tick is skipped instead of failing the stream.
                            ret = false;
                        }
                        return ret;
                    }
                })
                .map(new Func1<Long, PlaybackListener.Progress>() {
                    @Override
                    public PlaybackListener.Progress call(Long i) {
                        // getProgress also stores the player position as the in-item offset, which
                        // the third Progress argument then reads back.
                        Pair<Integer, Integer> p = playlist.getProgress(mediaPlayer.getCurrentPosition());
                        PlaybackListener.Progress progress = new PlaybackListener.Progress(p.first, p.second, playlist.getCurrentPosition());
                        return progress;
                    }
                });
    }

    private Observable<MediaPlayer> createCompletionObservable(final MediaPlayer mediaPlayer) {
        return Observable.create(new Observable.OnSubscribe<MediaPlayer>() {
            @Override
            public void call(final Subscriber<? super MediaPlayer> subscriber) {
                // Replaces any earlier completion listener; stop sets it to null.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        logDebug("completion listener onCompletion");
                        // Emitting triggers takeUntil to end the polling, and completing fires the
                        // doOnCompleted hook in subscribeProgress.
                        subscriber.onNext(mp);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    private void cancelPlayback() {
        // The field is nulled only while the subscription is still active; an already unsubscribed
        // one is left in place and skipped next time.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public synchronized void stop() {
        logDebug("stop");
        paused = false;
        try {
            if (mediaPlayer != null) {
                // stop and reset bring the player back to idle, and clearing the listener detaches
                // it from the old subscription.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setOnCompletionListener(null);
            }
        } catch (Exception e) {
            logError("stop failed, exception: " + e.getMessage());
        }
        cancelPlayback();
    }

    public synchronized boolean pause() {
        // Returns true only when a playing player was paused; no player, a player that is not
        // playing, or an exception all give false.
        boolean ret = true;
        logDebug("pause");
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                paused = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            logError("pause failed, exception: " + e.getMessage());
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public boolean isPlaying() {
        boolean ret = false;
        try {
            ret = mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
        }
        return ret;
    }

    public AudioItem getCurrentItem() {
        // Null before the first play, and once the playlist has run past its last item.
        return playlist != null ? playlist.getCurrentItem() : null;
    }

    private void logDebug(String log) {
        Log.d(TAG, "<" + tag + ">" + log);
    }

    private void logError(String log) {
        Log.e(TAG, "<" + tag + ">" + log);
    }
}
