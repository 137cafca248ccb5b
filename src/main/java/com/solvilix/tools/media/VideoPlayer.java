/*
 * Wraps a SimpleExoPlayer behind a play, pause, resume, stop and seek API, and feeds the attached
 * views and a PlayerListener. play builds a UrlPlaylist from the request, prepares an
 * ExtractorMediaSource for its next URL, registers the event handler and starts ProgressUpdater.
 * ProgressUpdater reposts itself on the main-thread handler every progressInterval ms and calls
 * updateTimeline, which sends deduplicated position and duration to the listener, subtitle sink
 * and controls. PlayerEventHandler maps player state changes to listener callbacks and play,
 * replay and loading indicators. Data-source errors advance to the next URL; other errors end
 * playback through notifyError. release nulls context, after which play only logs and returns.
 */
package com.solvilix.tools.media;

import static com.google.android.exoplayer2.ExoPlayer.STATE_BUFFERING;
import static com.google.android.exoplayer2.ExoPlayer.STATE_ENDED;
import static com.google.android.exoplayer2.ExoPlayer.STATE_IDLE;
import static com.google.android.exoplayer2.ExoPlayer.STATE_READY;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.solvilix.tools.media.renderer.ExtensionRenderersFactory;
import com.solvilix.tools.media.track.QualityTrackSelector;
import com.solvilix.tools.media.cache.ConditionalCacheDataSourceFactory;
import com.solvilix.tools.media.compat.CompatHelper;
import com.solvilix.tools.media.log.MediaLog;
import com.solvilix.tools.media.widget.controller.PlaybackControls;
import com.solvilix.tools.media.widget.curtain.CurtainController;
import com.solvilix.tools.media.widget.subtitle.Cue;
import com.solvilix.tools.media.widget.subtitle.CueSink;
import com.solvilix.tools.media.widget.video.IVideoView;

/**
 * 一个高层封装
 */

public class VideoPlayer {

  protected SimpleExoPlayer player;
  protected Context context;

  private UrlPlaylist playlist;
  private PlayerListener playbackListener;
  private IVideoView videoView;
  private CueSink subtitleView;
  private PlaybackControls controllerView;
  private CurtainController curtainView;

  /**
   * Created inside createPlayer, so a subclass that overrides createPlayer must also assign it,
   * because play, pause, resume and release post to or cancel on it.
   */
  protected Handler handler;
  private ProgressUpdater progressUpdater;
  private PlayerEventHandler playerEventHandler;

  /**
   * At 60 ms the timeline is polled about 16 times a second while playback runs.
   */
  protected int progressInterval = 60;// progress update interval in ms

  protected TrackSelection.Factory trackSelectionFactory;
  protected TrackSelector trackSelector;

  /**
   * Bitmask read by hasFlag to choose the renderer extension mode.
   */
  protected int extensionFlags = 0;

  /**
   * Last values sent by updateTimeline. Ticks that repeat both values are dropped.
   */
  private long lastPosition = -1;
  private long lastDuration = -1;
  /**
   * Last state handled by PlayerEventHandler, used to drop repeated notifications.
   */
  private int lastState = -1;

  public VideoPlayer(Context context, int extensionFlags) {
    this.context = context;
    this.extensionFlags = extensionFlags;
    // context and extensionFlags must be set before this call, because createPlayer reads both.
    player = createPlayer();
    MediaLog.debug("create " + player);

    progressUpdater = new ProgressUpdater();
    playerEventHandler = new PlayerEventHandler();
  }

  public VideoPlayer(Context context) {
    this(context, Config.getExtensionFlags(context));
  }

  /**
   * 默认播放器构造
   */
  protected SimpleExoPlayer createPlayer() {
    handler = new Handler(Looper.getMainLooper());
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
    trackSelector = new QualityTrackSelector(trackSelectionFactory);
    int extensionMode = resolveExtensionMode();
    SimpleExoPlayer internalPlayer = ExoPlayerFactory.newSimpleInstance(
        new ExtensionRenderersFactory(context, extensionMode), trackSelector);
    // The player starts as soon as it is prepared, with no extra call to resume.
    internalPlayer.setPlayWhenReady(true);
    return internalPlayer;
  }

  // flag 2 keeps mode 2; flag 4 or a failed compat check switches to mode 4
  protected int resolveExtensionMode() {
    // Bit 2 wins over bit 4: flags 6 yield mode 2, flags 4 yield mode 4, and flags 0 yield 2 or 4
    // depending on the compat check.
    int extensionMode = 2;
    if (!hasFlag(2)) {
      if (hasFlag(4)) {
        extensionMode = 4;
      } else if (!CompatHelper.hasPassedCompatCheck(context)) {
        extensionMode = 4;
      }
    }
    return extensionMode;
  }

  private boolean hasFlag(int flag) {
    // All bits of flag must be set; for example 6 & 2 == 2 is true, while 4 & 2 == 2 is false.
    return (extensionFlags & flag) == flag;
  }

  public void play(MediaRequest request, PlayerListener listener) {
    if (context == null) {
      MediaLog.error("play but context is null");
      return;
    }
    // Replaces any previous playlist and listener, so later callbacks refer only to the new
    // request.
    playlist = new UrlPlaylist(context, request);
    playbackListener = listener;
    MediaSource source = buildMediaSource();
    // A request with no URLs reports an error to the new listener and leaves the player
    // unprepared.
    if (source == null) {
      notifyNoMoreUrls();
      return;
    }

    //reset state
    lastDuration = 0;
    lastPosition = 0;

    // Resetting position and state drops the previous item's position and timeline.
    player.prepare(source, true, true);
    player.setPlayWhenReady(true);
    // Removing before adding keeps repeated play calls from registering the handler twice.
    player.removeListener(playerEventHandler);
    player.addListener(playerEventHandler);
    handler.postDelayed(progressUpdater, progressInterval);
  }

  protected MediaSource buildMediaSource() {
    // Each successful call consumes one URL from the playlist, which is how retries move down the
    // list.
    if (playlist == null || !playlist.hasNext()) {
      MediaLog.error("buildMediaSource: no more urls can be played");
      return null;
    }
    MediaSource source;
    String url = playlist.nextUrl();
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    // The factory receives both the request path and the URL chosen for this attempt.
    ConditionalCacheDataSourceFactory dataSourceFactory
        = new ConditionalCacheDataSourceFactory(context,
            Util.getUserAgent(context, "SampleAndroidPlayer"),
            bandwidthMeter, playlist.getUrl(), url);
    MediaLog.info("current playing url: " + url);
    // Every URL of one item uses the request's file name as its custom cache key.
    source = new ExtractorMediaSource(Uri.parse(url),
        dataSourceFactory, new DefaultExtractorsFactory(), handler, null,
        playlist.getCustomCacheKey());
    return source;
  }

  @Nullable
  public MediaRequest getCurrentItem() {
    return playlist == null ? null : playlist.getItem();
  }

  public void setVideoView(IVideoView videoView) {
    this.videoView = videoView;
    // When the renderer view is null, the player keeps its current surface and video listener.
    View surfaceView = videoView.getRendererView();
    if (surfaceView != null) {
      // The old surfaces and listener are detached first, so switching views leaves one listener
      // and one output.
      player.removeVideoListener(videoListener);
      player.setVideoTextureView(null);
      player.setVideoSurface(null);
      if (surfaceView instanceof TextureView) {
        player.setVideoTextureView((TextureView) surfaceView);
      } else if (surfaceView instanceof SurfaceView) {
        player.setVideoSurfaceView((SurfaceView) surfaceView);
      }
      player.addVideoListener(videoListener);
    }
  }

  public void setSubtitleView(@Nullable CueSink view) {
    this.subtitleView = view;
  }

  public void setControllerView(@NonNull PlaybackControls view) {
    this.controllerView = view;
  }

  public void setCurtainView(@Nullable CurtainController view) {
    this.curtainView = view;
  }

  /**
   * 此方法需要在主线程内执行
   */
  private void updateTimeline() {
    if (player.getCurrentTimeline().isEmpty()) {
      MediaLog.error("updateTimeline time line empty");
      return;
    }
    long position = getCurrentPosition();
    long duration = getDuration();

    // A non-seekable window can report a negative duration, so the playlist's metadata duration is
    // used instead. That value is -1 until the background load ends, and those ticks are dropped
    // below.
    if (!player.isCurrentWindowSeekable()
        && duration < 0 && playlist != null) {
      duration = playlist.getDuration();
    }

    // Clamps overshoot: position 10500 with duration 10000 is reported as 10000.
    if (position > duration && position > 0 && duration > 0) {
      MediaLog.error("seek error: position: " + position + " duration " + duration);
      position = duration;
    }
    //删除无效的数据，减少app消耗
    if (position < 0 || duration < 0) {
      return;
    }
    //删除看上去一样的进度
    if (position == lastPosition && duration == lastDuration) {
      return;
    }
    lastPosition = position;
    lastDuration = duration;
    if (playbackListener != null) {
      playbackListener.onProgress(position, duration);
    }
    if (playlist != null && subtitleView != null) {
      // The cue is null when the item has no subtitles or no cue covers the position.
      Cue cue = playlist.getSubtitleAt(position);
      subtitleView.setCue(cue);
    }
    if (controllerView != null) {
      controllerView.updateProgress(position, duration);
    }
  }

  /**
   * Only HTTP and file data-source failures count as source errors and lead to trying the next
   * URL.
   */
  private boolean isSourceError(Throwable error) {
    return error != null && (error instanceof HttpDataSource.HttpDataSourceException
        || error instanceof FileDataSource.FileDataSourceException);
  }

  /**
   * Also stops the progress loop, so no progress follows an error report.
   */
  private void notifyError(Throwable error) {
    if (playbackListener != null) {
      playbackListener.onError(error);
    }
    if (curtainView != null)
      curtainView.reset();
    handler.removeCallbacks(progressUpdater);
  }

  /**
   * When no URL is left, the listener gets the source error itself. After release, context is null
   * and nothing is reported.
   */
  private void retryPlayback(Throwable error) {
    if (playlist != null && playlist.hasNext()) {
      if (context != null) {
        MediaSource source = buildMediaSource();
        if (source == null) {
          notifyNoMoreUrls();
        } else {
          // Preparing without resetting position or state continues the same item on the next URL.
          player.prepare(source, false, false);
          player.setPlayWhenReady(true);
        }
      }
    } else {
      notifyError(error);
    }
  }

  private void notifyNoMoreUrls() {
    notifyError(new IllegalArgumentException("no more urls can be played"));
  }

  public void release() {
    // Callbacks and listeners are detached before the player is released, so no event reaches a
    // released player. The null context then makes later play calls log and return.
    handler.removeCallbacks(progressUpdater);
    player.removeListener(playerEventHandler);
    player.removeVideoListener(videoListener);
    playlist = null;
    playbackListener = null;
    MediaLog.debug("release");
    if (player != null && context != null) {
      pause();
      player.release();
      MediaLog.debug("released " + player);
    }
    context = null;
  }

  public void setSpeed(float speed) {
    if (player != null) {
      // Pitch stays at 1.0 while speed changes.
      player.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
    }
  }

  public void stop() {
    if (player != null) {
      player.stop();
    }
    // A later resume restarts the progress loop.
    handler.removeCallbacks(progressUpdater);
  }

  public void pause() {
    if (player != null) {
      player.setPlayWhenReady(false);
    }
    handler.removeCallbacks(progressUpdater);
  }

  public void resume() {
    if (player != null) {
      player.setPlayWhenReady(true);
    }
    // Posts the updater even when the player is null.
    handler.postDelayed(progressUpdater, progressInterval);
  }

  public boolean isPlaying() {
    // Buffering or idle states count as neither playing nor paused.
    return player != null
        && player.getPlaybackState() == STATE_READY
        && player.getPlayWhenReady();
  }

  public boolean isPaused() {
    return player != null
        && player.getPlaybackState() == STATE_READY
        && !player.getPlayWhenReady();
  }

  public boolean isIdle() {
    return player != null && player.getPlaybackState() == STATE_IDLE;
  }

  public boolean isEnded() {
    return player != null && player.getPlaybackState() == STATE_ENDED;
  }

  public boolean isBuffering() {
    return player != null && player.getPlaybackState() == STATE_BUFFERING;
  }

  public long getCurrentPosition() {
    try {
      // Returns 0 when the timeline is empty or the call throws.
      return player == null || player.getCurrentTimeline().isEmpty() ? 0 : player.getCurrentPosition();
    } catch (Exception e) {
      MediaLog.logException("call getPosition error: ", e);
      return 0;
    }
  }

  public long getDuration() {
    try {
      // Returns 1, not 0, when the timeline is empty or the call throws.
      return player == null || player.getCurrentTimeline().isEmpty() ? 1 : player.getDuration();
    } catch (Exception e) {
      MediaLog.logException("call getDuration error: ", e);
      return 1;
    }
  }

  public void seekTo(long mil) {
    MediaLog.debug("seek " + mil);
    try {
      if (player != null) {
        player.seekTo(mil);
      }
    } catch (Exception e) {
      MediaLog.logException("call seek error: ", e);
    }
  }

  /**
   * Reposts itself after each tick. The loop stops only on removeCallbacks from pause, stop,
   * release, notifyError or the ended state.
   */
  private class ProgressUpdater implements Runnable {

    @Override
    public void run() {
      updateTimeline();
      handler.postDelayed(this, progressInterval);
    }
  }

  private class PlayerEventHandler extends PlayerEventAdapter {

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      MediaLog.info("player state: " + playbackState);
      // A repeated READY still passes, because toggling playWhenReady while ready repeats the same
      // state and must switch between onStarted and onPrepared.
      if (lastState != playbackState || lastState == STATE_READY) {
        //needs to handle ready ended here
        lastState = playbackState;
      } else {
        return;
      }

      // Branches on the player's current state through the is* helpers rather than on the
      // playbackState argument.
      if (isBuffering()) {
        if (curtainView != null) {
          curtainView.setLoading(true);
        }
        if (playbackListener != null) {
          playbackListener.onBuffering(true);
        }
      } else {
        if (curtainView != null) {
          curtainView.setLoading(false);
        }
        if (playbackListener != null) {
          playbackListener.onBuffering(false);
        }
        // In the READY and playing state the listener receives onStarted. In the READY and
        // paused state it receives onPrepared.
        if (isPlaying()) {
          if (playbackListener != null && playlist != null) {
            playbackListener.onStarted(playlist.getItem());
          }
          if (controllerView != null) {
            controllerView.hidePlayButton();
          }
        } else if (isPaused()) {
          if (playbackListener != null && playlist != null) {
            playbackListener.onPrepared(playlist.getItem());
          }
          if (controllerView != null) {
            controllerView.showPlayButton();
          }
        } else {
          if (isEnded()) {
            // Only ENDED stops the loop; IDLE keeps polling.
            handler.removeCallbacks(progressUpdater);
          }
          if (isEnded() || isIdle()) {
            // One last update so the final position reaches the listener and controls. IDLE, for
            // example after stop, is also reported as completed.
            updateTimeline();//fix the progress here
            if (playbackListener != null && playlist != null) {
              playbackListener.onCompleted(playlist.getItem());
            }
            if (controllerView != null) {
              controllerView.showReplayButton();
            }
          }
        }
      }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
      MediaLog.logException("video error: ", error);
      // The cause is passed on, so a listener sees the data-source exception rather than the
      // player's wrapper.
      if (error != null && isSourceError(error.getCause())) {
        retryPlayback(error.getCause());
        return;
      }

      notifyError(error);
    }
  }

  /**
   * Assigned as a field initializer, so it exists before any setVideoView call uses it.
   */
  private SimpleExoPlayer.VideoListener videoListener = new SimpleExoPlayer.VideoListener() {

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
      if (videoView != null) {
        videoView.setVideoSize(width, height, pixelWidthHeightRatio);
      }
    }

    @Override
    public void onRenderedFirstFrame() {

    }
  };
}
