/*
 * Plays the audio of a TaskDetail2 through one TaskPlayer and reports play state and progress to a
 * PlaybackCallback. A repeated request for the same item toggles pause and resume, while a
 * different item pauses the current one and starts a new request backed by a cache file in a
 * public "elevator" directory. Each request carries a PlayState inside a TaggedMediaSource, so the
 * player's current source can be traced back to its item and auto-play flag. Stopping and the
 * speed setters clear that flag; a new speed takes effect only on the next play.
 */
package com.solvilix.biz.elevator.task.listen.player;

import android.app.Activity;

import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.StorageUtils;
import com.solvilix.biz.elevator.task.listen.view.model.TaskDetail2;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.util.FileUtils;

import java.io.File;

public class ListenController {

    private Activity activity;
    private TaskPlayer player;

    private File cacheDir;

    /**
     * The setters pair these levels with rates of 1.2 (level 1), 1.0 (level 2) and 0.8 (level 3).
     */
    private int speedLevel = 2; //1代表快，2代表正常，3代表慢

    private String toCacheKey(String title) {
        return FileUtils.getBaseName(title);
    }

    /**
     * Per-request state: which item is playing, and whether finishing it may call
     * PlaybackCallback.onPrepared.
     */
    private static class PlayState {
        TaskDetail2 item = null;
        boolean autoPlay = false;
    }

    public ListenController(Activity activity) {
        this.activity = activity;
        player = new TaskPlayer(activity);
        cacheDir = new File(StorageUtils.getPublicDirectory(activity, 1, "elevator"));
    }

    public void playItem(final TaskDetail2 item, final PlaybackCallback callback, boolean autoPlay) {
        // The item is matched by reference (==), so an equal but separate TaskDetail2 object
        // starts a fresh request instead of resuming.
        if (player.isPaused()) {
            PlayState state = findState(player.getCurrentSource());
            if (state != null && state.item == item) {
                player.resume();
                return;
            }
        }

        // Playing the same item again pauses it; a different item pauses the current one and falls
        // through to start a new request.
        if (player.isPlaying()) {
            PlayState state = findState(player.getCurrentSource());
            if (state != null && state.item == item) {
                player.pause();
                return;
            } else {
                player.pause();
            }
        }

        PlayState state = new PlayState();
        state.item = item;
        state.autoPlay= autoPlay;

        MediaRequest.Builder builder = new MediaRequest.Builder()
                .setFile(new File(cacheDir, toCacheKey(item.title)))
                .addUrls(item.keywords);

        // The PlayState rides along as the tag so findState can recover it later from
        // player.getCurrentSource() or from a completed source.
        final MediaRequest mediaRequest = new TaggedMediaSource(state, builder.build());

        // The saved position is read now and applied after play(), against the new VideoPlayer
        // that play() creates.
        final int progress = item.progress;

        // The listener swap and play run 100 ms later on the UI thread, so the previous listener
        // keeps receiving events until then.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // TaskPlayer holds a single listener, so only the most recent callback receives
                // events.
                player.setListener(new TaskPlayer.PlayerListener() {

                    private long lastDuration;

                    @Override
                    public void onStarted() {
                        lastDuration = -1;

                        if (callback != null) {
                            callback.onPlayingChanged(true);
                        }
                    }

                    @Override
                    public void onPrepared() {
                        if (callback != null) {
                            callback.onPlayingChanged(false);
                        }
                    }

                    @Override
                    public void onCompleted(MediaRequest mediaSource) {
                        // On completion the bar is reset to 0 of the last known duration.
                        // onPrepared is signalled only if autoPlay was never cleared and the item
                        // is marked finished.
                        if (callback != null) {
                            callback.onPlayingChanged(false);
                            callback.onProgress(0, lastDuration);

                            PlayState state = findState(mediaSource);
                            if (state != null && state.autoPlay && state.item != null && state.item.finished) {
                                callback.onPrepared();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        if (callback != null) {
                            callback.onPlayingChanged(false);
                        }

                        // A null error is shown as a fixed message.
                        ErrorToaster.showToast(err == null ? "player unknown error" : err.getMessage());
                    }

                    @Override
                    public void onProgress(long currentMillis, long totalMillis) {
                        // Kept so onCompleted can report the total. onStarted sets it to -1 until
                        // the next progress update.
                        lastDuration = totalMillis;

                        // A position at or past the end is reported as 0, e.g. 30000 of 30000 ms
                        // becomes 0 of 30000.
                        if (currentMillis >= totalMillis) {
                            currentMillis = 0;
                        }

                        if (callback != null) {
                            callback.onProgress(currentMillis, totalMillis);
                        }
                    }
                });

                player.play(mediaRequest);
                player.seekTo(progress);

                // Reported as playing straight away, without waiting for the player's own start
                // event.
                if (callback != null) {
                    callback.onPlayingChanged(true);
                }
            }
        }, 100);
    }

    /**
     * Returns null for a plain MediaRequest, or for a TaggedMediaSource whose tag is not a
     * PlayState.
     */
    private static PlayState findState(MediaRequest mediaSource) {
        if (mediaSource instanceof TaggedMediaSource) {
            TaggedMediaSource taggedMediaSource = (TaggedMediaSource) mediaSource;
            if (taggedMediaSource.getTag() instanceof PlayState) {
                return (PlayState) taggedMediaSource.getTag();
            }
        }
        return null;
    }

    /**
     * autoPlay is cleared only when the source is actually playing; a paused source keeps its flag
     * before the stop.
     */
    public void stopPlayback() {
        if (player.isPlaying() && player.getCurrentSource() != null) {
            PlayState state = findState(player.getCurrentSource());
            if (state != null) {
                state.autoPlay = false;
            }
        }
        player.stop();
    }

    public void release() {
        player.release();
    }

    /**
     * All three speed setters clear autoPlay for any current source and then stop playback.
     * TaskPlayer passes the stored speed only to the VideoPlayer it builds in play(), so the new
     * rate applies to the next playItem call.
     */
    public void setNormalSpeed() {
        if (player.getCurrentSource() != null) {
            PlayState state = findState(player.getCurrentSource());
            if (state != null) {
                state.autoPlay = false;
            }
        }

        player.stop();
        player.setSpeed(1f);
        speedLevel = 2;
    }

    public void setSlowSpeed() {
        if (player.getCurrentSource() != null) {
            PlayState state = findState(player.getCurrentSource());
            if (state != null) {
                state.autoPlay = false;
            }
        }

        player.stop();
        player.setSpeed(0.8f);
        speedLevel = 3;
    }

    public void setFastSpeed() {
        if (player.getCurrentSource() != null) {
            PlayState state = findState(player.getCurrentSource());
            if (state != null) {
                state.autoPlay = false;
            }
        }

        player.stop();
        player.setSpeed(1.2f);
        speedLevel = 1;
    }

    public int getSpeedLevel() {
        return speedLevel;
    }

    /**
     * Receiver of playback events for one playItem call.
     */
    public interface PlaybackCallback {

        void onPrepared();

        void onPlayingChanged(boolean playing);

        void onProgress(long currentMillis, long totalMillis);
    }
}
