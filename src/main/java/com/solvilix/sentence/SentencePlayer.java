/*
 * Plays sentence audio through one MediaPlayer held in player and marks the tapped view as
 * selected while it plays. play walks a sentence's audio addresses in order: playNextUrl asks
 * SignedRequests for each one off the main thread and plays the returned path. It moves to the
 * next address on error or when playFile sets playFailed. playCachedFile and playOnce play a local
 * file directly, and playMode decides whether completion releases the player or posts a
 * review-progress event; onFinished and stopPlayback tear down the player and the selection.
 */
package com.solvilix.sentence;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.sentence.common.SentenceActivity;
import com.solvilix.sentence.common.api.audio.SignedRequests;
import com.solvilix.sentence.model.Sentence;
import com.solvilix.sentence.review.explore.ScoreView;
import com.solvilix.sentence.util.SentenceKeys;
import com.solvilix.util.IoUtils;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.schedulers.Schedulers;
import rx.Subscriber;

public class SentencePlayer {

    private Context context;

    private MediaPlayer player;
    private View selectedView;

    // 播放模式：16 表示单次播放，播放结束时发送复习进度事件
    private int playMode = 0;
    // Set when the last playFile call could not prepare or start the file.
    private boolean playFailed = false;
    /**
     * In mode 16 the player stays alive and the selection is kept. In any other mode the view is
     * deselected and the player released and nulled, so getDuration then returns 0 and isPlaying
     * false.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (playMode == 16) {
                EventBusUtils.post(new ScoreView.ReviewProgress(2));
            } else {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                if (player != null) {
                    player.release();
                    player = null;
                }
            }
        }
    };

    public SentencePlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(completionListener);
    }

    /**
     * Only a SentenceActivity context makes signed requests stop at activity destroy; the no-arg
     * constructor leaves context null.
     */
    public SentencePlayer(Context context) {
        this();
        this.context = context;
    }

    /**
     * view must be non-null, because it is selected unconditionally once the sentence has audio.
     * The addresses are copied so playNextUrl can remove entries without altering the sentence's
     * own list. play does not change playMode, so it keeps whatever an earlier call set.
     */
    public void play(Sentence sentence, View view) {
        if (sentence == null || !sentence.hasAudio() || sentence.audioAddresses == null || sentence
                .audioAddresses.isEmpty()) {
            return;
        }
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
        this.selectedView = view;
        selectedView.setSelected(true);
        List<String> paths = new ArrayList<String>(sentence.audioAddresses);
        final String filename = SentenceKeys.toSentenceKey(sentence.audioName);
        playNextUrl(filename, paths);
    }

    private void playNextUrl(final String filename, final List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            // Removing the head each time means every retry, from onError or a failed playFile,
            // tries the following address. A blank address ends the chain at once and leaves the
            // view selected.
            String path = paths.remove(0);
            if (StringUtils.isBlank(path)) {
                return;
            }
            rx.Observable<String> requestSigned = SignedRequests
                    .getInstance()
                    .requestSigned(path, filename)
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            if (context instanceof SentenceActivity) {
                requestSigned = requestSigned.compose(((SentenceActivity) context).<String>bindUntilEvent(ActivityEvent.DESTROY));
            }
            // The string emitted to onNext is handed to playFile as a local file path.
            requestSigned.subscribe(new Subscriber<String>() {

                @Override
                public void onNext(String path) {
                    playDownloaded(path);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    playNextUrl(filename, paths);
                }

                public void playDownloaded(String path) {
                    playFile(path);
                    if (playFailed) {
                        playNextUrl(filename, paths);
                    }
                }

            });
        } else {
            // All addresses are used up, so the selection that play set is cleared.
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
        }
    }

    public void playCachedFile(String filename, View view) {

        if (StringUtils.isBlank(filename)) {
            return;
        }
        File file = AudioStorage.getAudioFile(filename);
        if (!file.exists()) {
            return;
        }
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
        this.selectedView = view;
        selectedView.setSelected(true);
        playMode = 1;
        playFile(file.getAbsolutePath());
    }

    public void playFile(String path) {
        if (StringUtils.isBlank(path)) {
            return;
        }
        // Each call starts on a fresh MediaPlayer and releases the previous one, so a player
        // already released by completion or onFinished is replaced rather than reused.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(completionListener);
        FileInputStream fis = null;
        playFailed = false;
        try {
            fis = new FileInputStream(path);
            player.reset();
            player.setDataSource(fis.getFD());
            player.prepare();
            player.start();
        } catch (Exception ex) {
            playFailed = true;
            // An IOException while opening or preparing deletes the file at path, so an unreadable
            // cached file is removed before the next attempt.
            if (ex instanceof IOException) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } finally {
            IoUtils.closeQuietly(fis);
        }
    }

    public void onFinished() {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ex) {
                // Idle or error state cannot be stopped; release below is enough.
            }
            player.release();
            player = null;
        }
    }

    public int getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    /**
     * Measures a cached file with a separate temporary MediaPlayer, so current playback is
     * untouched. defaultDuration comes back for a blank name, a missing file or any failure, and
     * an IOException also deletes the file.
     */
    public int getFileDuration(String filename, int defaultDuration) {
        int duration = defaultDuration;
        if (StringUtils.isBlank(filename)) {
            return duration;
        }
        File file = AudioStorage.getAudioFile(filename);
        if (!file.exists()) {
            return duration;
        }
        String path = file.getAbsolutePath();
        MediaPlayer player = new MediaPlayer();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            player.reset();
            player.setDataSource(fis.getFD());
            player.prepare();
            duration = player.getDuration();
        } catch (Exception ex) {
            if (ex instanceof IOException) {
                File cachedFile = new File(path);
                if (cachedFile.exists()) {
                    cachedFile.delete();
                }
            }
        } finally {
            player.release();
            IoUtils.closeQuietly(fis);
        }
        return duration;
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            // isPlaying can throw on a player in a bad state; that case is reported as not
            // playing.
            if (player != null && player.isPlaying()) {
                isPlaying = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isPlaying;
    }

    public void playOnce(String path) {
        // Mode 16 makes completion post the review-progress event. stopPlayback first clears the
        // selection and releases any current player.
        playMode = 16;
        stopPlayback();
        playFile(path);
    }

    public void stopPlayback() {
        onFinished();
    }
}
