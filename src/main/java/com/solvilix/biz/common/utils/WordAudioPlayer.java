package com.solvilix.biz.common.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.api.client.AudioApiService;
import com.solvilix.biz.common.constant.AudioType;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;

/**
 * Static state: only one word audio downloads or plays at a time across the app, and only one
 * button is marked selected.
 */
public class WordAudioPlayer {

    /**
     *
     * @param word 单词
     * @param type UK or US
     */
    public static String getWordAudioKey(String word, AudioType type) {
        // For example, "apple" with UK gives "appleuk.word". Any other type uses the US suffix.
        return type == AudioType.UK ? word + "uk.word" : word + "us.word";
    }

    private static Subscription audioSubscription;
    private static WeakReference<View> selectedView;
    private static VideoPlayer audioPlayer;

    /**
     * Returns the duration in milliseconds, or 0 if the file cannot be read or has no duration
     * metadata.
     */
    public static long getAudioDuration(String path) {
        long duration = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            duration = Integer.parseInt(mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ignored) {
            //ignored
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
                //ignored
            }
        }
        return duration;
    }

    /**
     * stop the last playing audio, download single word audio and play
     * @param context context
     * @param audioUrl audio url of the single word
     * @param audioKey key to save and read the audio from cache
     * @param view the audio play button
     */
    public static void playWordAudio(Context context, String audioUrl,
                                     String audioKey, View view) {
        // Invalid input returns silently, without stopping the current audio.
        if (context == null || StringUtils.isBlank(audioUrl)
            || StringUtils.isBlank(audioKey) || view == null) {
            return;
        }

        if (selectedView != null && selectedView.get() != null) {
            // Deselects the previous button before the new one takes its place.
            selectedView.get().setSelected(false);
        }

        // Only the parent folder of this path is passed to the loader, together with audioKey.
        String filePath = new File(StorageUtils.getPublicDirectory(context, StorageUtils.Type.AUDIO)
                , audioKey).getAbsolutePath();
        // A weak reference, so a pending download does not keep a closed screen's view alive.
        selectedView = new WeakReference<>(view);

        downloadAndPlay(audioUrl, audioKey, filePath, selectedView);
    }

    /**
     * download single word audio and play
     * @param audioUrl audio url of the single word
     * @param audioKey key to save and read the audio from cache
     * @param filePath file path of saving audio
     * @param viewRef the audio play button
     */
    private static void downloadAndPlay(final String audioUrl, final String audioKey,
                                        String filePath, final WeakReference viewRef) {
        if (StringUtils.isBlank(audioUrl)) {
            if (viewRef.get() != null) {
                ((View) viewRef.get()).setSelected(false);
            }
            return;
        }
        // Cancels the previous download so a late result for an earlier word cannot play.
        if (audioSubscription != null && !audioSubscription.isUnsubscribed()) {
            audioSubscription.unsubscribe();
        }
        if (viewRef.get() != null) {
            ((View) viewRef.get()).setSelected(true);
        }
        final String fileLocation = new File(filePath).getParent();
        audioSubscription = AudioApiService.getInstance().loadAudio(audioUrl, audioKey, fileLocation)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<String>() {
                    @Override
                    public void onSuccess(String filePath) {
                        playDownloaded(filePath);
                    }

                    /** play a audio that has already been downloaded */
                    public void playDownloaded(String filePath) {
                        playMedia(filePath, viewRef);
                    }
                });
    }

    /**
     * stop the last playing audio, download first audio, then play, and stop current audio when finished
     * @param context context
     * @param audioUrl audio url list
     * @param audioKey audio key
     * @param view the audio play button
     */
    public static void playAudioList(Context context, List<String> audioUrl,
                                     String audioKey, View view) {
        // A null list returns silently. An empty list reaches playNextAudio, which only deselects
        // the button.
        if (context == null || audioUrl == null || StringUtils.isBlank(audioKey) || view == null) {
            return;
        }
        if (selectedView != null && selectedView.get() != null) {
            selectedView.get().setSelected(false);
        }
        // Copied because playNextAudio removes URLs as it tries them, which leaves the caller's
        // list untouched.
        List<String> urlList = new ArrayList<>(audioUrl);
        String filePath = new File(StorageUtils.getPublicDirectory(context, StorageUtils.Type.AUDIO)
                , audioKey).getAbsolutePath();
        selectedView = new WeakReference<>(view);

        playNextAudio(urlList, audioKey, filePath, selectedView);
    }

    /**
     * download first audio, then play, and stop current audio when finished
     * @param audioUrl audio url list
     * @param audioKey audio key
     * @param filePath file path
     * @param viewRef the audio play button
     */
    private static void playNextAudio(final List<String> audioUrl, final String audioKey,
                                      String filePath, final WeakReference viewRef) {
        // The list is exhausted, either at the start or after every URL failed, so the button is
        // deselected.
        if (audioUrl == null || audioUrl.isEmpty()) {
            if (viewRef.get() != null) {
                ((View) viewRef.get()).setSelected(false);
            }
            return;
        }
        if (audioSubscription != null && !audioSubscription.isUnsubscribed()) {
            audioSubscription.unsubscribe();
        }
        if (viewRef.get() != null) {
            ((View) viewRef.get()).setSelected(true);
        }
        // URLs are tried in order. Each failure retries with what remains in the list.
        String urlItem = audioUrl.remove(0);
        if (viewRef.get() != null) {
            ((View) viewRef.get()).setSelected(true);
        }
        String fileLocation = new File(filePath).getParent();
        audioSubscription = AudioApiService.getInstance()
                .loadAudio(urlItem, audioKey, fileLocation)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SBRespHandler<String>() {
                    @Override
                    public void onSuccess(String filePath) {
                        playDownloaded(filePath);
                    }

                    @Override
                    public void onFailure(RespException e) {
                        // try the next url when downloading fails
                        playNextAudio(audioUrl, audioKey, filePath, viewRef);
                    }

                    /** play a audio that has already been downloaded */
                    public void playDownloaded(String filePath) {
                        playMedia(filePath, viewRef);
                    }
                });
    }

    /**
     * release current audio player and create a new one
     * @param filePath file path of audio
     * @param viewRef the audio play button
     */
    private static synchronized void playMedia(String filePath, final WeakReference viewRef) {
        // Synchronized with stopAudio. The old player is released before a new one is created, so
        // at most one player exists.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        audioPlayer = new VideoPlayer(AppContextHolder.getContext());
        MediaRequest request = new MediaRequest.Builder().setFilePath(filePath).build();
        audioPlayer.play(request, new NoOpPlaybackListener() {
            @Override
            public void onCompleted(MediaRequest request) {
                if (viewRef.get() != null) {
                    ((View) viewRef.get()).setSelected(false);
                }
                if (audioPlayer != null) {
                    audioPlayer.release();
                    audioPlayer = null;
                }
            }
        });
    }

    /** stop current playing audio */
    public static synchronized void stopAudio() {
        // Cancels any pending download as well as releasing the player.
        if (audioSubscription != null && !audioSubscription.isUnsubscribed()) {
            audioSubscription.unsubscribe();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }
}
