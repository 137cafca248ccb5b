/*
 * Plays a local video file full screen, optionally decrypting it on disk just long enough for
 * playback to start. newIntent supplies the title, path and decrypt flag. onCreate wires the
 * player to the video, controller and curtain views, hides the system bars, draws the user id as a
 * watermark and starts playback. playVideo decrypts when needed, and its listener re-encrypts once
 * playback starts, shows the end layout on completion and deletes the file on error. onDestroy
 * re-encrypts a file still left decrypted, and the replay button and curtain retry both go back
 * through playVideo.
 */
package com.solvilix.biz.base.video;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.base.AppResources;
import com.solvilix.biz.base.helper.TextDrawables;
import com.solvilix.biz.base.helper.TextStyle;
import com.solvilix.biz.base.ktx.ContextExtKt;
import com.solvilix.biz.base.ktx.FileKt;
import com.solvilix.biz.base.video.cvew.VideoControllerView;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.UserStore;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.tools.media.widget.controller.ControllerListenerAdapter;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.video.VideoView;
import com.solvilix.util.DensityUtil;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * 本地文件视频播放页面.
 */
public class OfflineVideoActivity extends BizActivity {

  private static final String KEY_VIDEO_TITLE = "key_video_title";
  private static final String KEY_VIDEO_PATH = "key_video_path";
  private static final String KEY_NEED_TO_DECRYPT = "key_need_to_decrypt";

  // UI
  private FrameLayout endLayout;
  private TextView replayButton;
  private VideoPlayer player;
  private MediaRequest mediaItem;

  /**
   * speeds and speedIcons are parallel arrays: the icon at an index is shown while the speed at
   * that index plays. Index 0, speed 1.00, is the starting speed.
   */
  private Float[] speeds = new Float[] {1.00f, 1.25f, 1.5f, 2.00f, 0.75f};
  private Integer[] speedIcons =
      new Integer[] {
        AppResources.DrawableResources.biz_tp_base_icon_speed_level2,
        AppResources.DrawableResources.biz_tp_base_icon_speed_level3,
        AppResources.DrawableResources.biz_tp_base_icon_speed_level4,
        AppResources.DrawableResources.biz_tp_base_icon_speed_level5,
        AppResources.DrawableResources.biz_tp_base_icon_speed_level1
      };
  /**
   * Counts speed-button clicks and is never reset. The array index is taken modulo the array
   * length instead.
   */
  private int speedIndex = 0;
  private String videoPath;
  // state
  private boolean replayPending = true;
  /**
   * With decryption on, this is true while the file on disk is in its encrypted state. playVideo
   * decrypts only when it is true and then clears it, and re-encryption sets it again.
   */
  private boolean needsCleanup = true;
  /**
   * Drives the pause button. It is updated by the playback callbacks and by the button itself.
   */
  private boolean isPlaying = true;
  private boolean needDecrypt = false;

  public static Intent newIntent(Context context, String title, String videoPath, Boolean encrypt) {
    Intent intent = new Intent(context, OfflineVideoActivity.class);
    intent.putExtra(KEY_VIDEO_TITLE, title);
    intent.putExtra(KEY_VIDEO_PATH, videoPath);
    intent.putExtra(KEY_NEED_TO_DECRYPT, encrypt);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.layout.biz_tp_base_activity_offline_video);
    Intent intent = getIntent();
    if (intent != null) {
      // A missing decrypt flag reads as false, so the file is played as it is.
      needDecrypt = intent.getBooleanExtra(KEY_NEED_TO_DECRYPT, false);
      videoPath = intent.getStringExtra(KEY_VIDEO_PATH);
      String title = intent.getStringExtra(KEY_VIDEO_TITLE);
      setTitle(title);
      initViews();
      setupReplayButton();

      // Hide system bars on 4.4+
      final Window window = getWindow();
      // Immersive mode hides the navigation and status bars and lays the content out behind them.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        window
            .getDecorView()
            .setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        final View decorView = window.getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
            new View.OnSystemUiVisibilityChangeListener() {
              @Override
              public void onSystemUiVisibilityChange(int visibility) {
                // When the system shows the bars again, the fullscreen bit is cleared, and the
                // same hiding flags are applied again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                  decorView.setSystemUiVisibility(
                      View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
              }
            });
      }
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      player = new VideoPlayer(this);
      VideoView videoView = findViewById(AppResources.id.video_view);
      player.setVideoView(videoView);
      // The layout's controller view must be a VideoControllerView, or this cast fails.
      ControllerView controllerView = (VideoControllerView) findViewById(AppResources.id.controller_view);
      controllerView.setCallback(
          new ControllerListenerAdapter() {
            @Override
            public void onSeek(long position) {
              player.seekTo(position);
            }

            @Override
            public void onPause() {
              player.pause();
            }

            @Override
            public void onControlsVisibilityChanged(int visibility) {
              // The toolbar, when one exists, is shown and hidden together with the controls.
              Toolbar toolbar = ensureToolbar();
              if (toolbar != null) {
                toolbar.setVisibility(visibility);
              }
            }
          });
      player.setControllerView(controllerView);
      controllerView.findViewById(AppResources.id.tools_media_exo_pause)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Toggles on the local flag, but acts only when the player's state agrees: it
                  // pauses only if playing and resumes only if paused.
                  if (isPlaying) {
                    if (player.isPlaying()) {
                      player.pause();
                      isPlaying = false;
                    }
                  } else {
                    if (player.isPaused()) {
                      player.resume();
                      isPlaying = true;
                    }
                  }
                }
              });
      final ImageView speedButton = controllerView.findViewById(AppResources.id.tools_media_exo_speed);
      speedButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The first click gives index 1, so speed 1.25 with its icon. After five clicks,
              // index 0 brings back 1.00.
              ++speedIndex;
              int index = speedIndex % speeds.length;
              speedButton.setImageDrawable(
                  ContextExtKt.getContextDrawable(OfflineVideoActivity.this, speedIcons[index]));
              player.setSpeed(speeds[index]);
            }
          });
      CurtainView displayView = findViewById(AppResources.id.curtain_view);
      displayView.setCallback(
          new CurtainView.RetryListener() {
            @Override
            public void onRetry() {
              // A retry restarts through playVideo, which decrypts again if the file was
              // re-encrypted.
              playVideo();
            }
          });
      player.setCurtainView(displayView);

      onCheckinSuccess();

      playVideo();
    }
  }

  private void onCheckinSuccess() {
    View view = findViewById(AppResources.id.video_view_watermark);
    String userId = UserStore.getUserIdOrEmpty(this);
    // The watermark background is a text drawable of the user id at 40 dp, in the bg2 colour.
    view.setBackground(
        TextDrawables.createTextDrawable(
            this,
            userId,
            new TextStyle(
                DensityUtil.dpToPx(this, 40.0f),
                ContextExtKt.getContextColor(this, AppResources.color.color_base_bg2),
                0.015f,
                true)));
  }

  private void initViews() {
    endLayout = findViewById(AppResources.id.course_video_layout_end);
    replayButton = endLayout.findViewById(AppResources.id.course_video_btn_play_again);
  }

  private void setupReplayButton() {
    replayButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Marking a pending replay lets onStarted re-encrypt again after playVideo decrypts
            // for this run.
            replayPending = true;
            endLayout.setVisibility(View.GONE);
            playVideo();
          }
        });
  }

  private void playVideo() {
    // Without a path nothing is played and no callback fires.
    if (StringUtils.isBlank(videoPath)) {
      return;
    }
    final File file = new File(videoPath);
    // Decrypts before the request is built from the same file. Clearing needsCleanup records that
    // the file must be encrypted again.
    if (needDecrypt && needsCleanup) {
      FileKt.decryptFile(file);
      needsCleanup = false;
    }
    mediaItem = new MediaRequest.Builder().setFile(file).build();
    player.play(
        mediaItem,
        new NoOpPlaybackListener() {
          @Override
          public void onPrepared(MediaRequest request) {
            // A prepared video is not yet playing. onStarted sets the flag back to true.
            isPlaying = false;
          }

          @Override
          public void onCompleted(MediaRequest request) {
            // Shows the end layout, which holds the replay button.
            endLayout.setVisibility(View.VISIBLE);
            isPlaying = false;
          }

          @Override
          public void onStarted(MediaRequest request) {
            isPlaying = true;

            // Re-encrypts as soon as playback starts, once per run. A first play runs decrypt,
            // start, encrypt, and each replay repeats decrypt, start, encrypt.
            if (needDecrypt) {
              if (replayPending && !needsCleanup) {
                FileKt.encryptFile(file);
                needsCleanup = true;
                replayPending = false;
              }
            } else {
              if (replayPending) {
                replayPending = false;
              }
            }
          }

          @Override
          public void onError(Throwable t) {
            // On any playback error the file at videoPath is removed from disk and the end layout
            // is hidden.
            final File file = new File(videoPath);
            if (file.exists()) {
              file.delete();
            }
            endLayout.setVisibility(View.GONE);
          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (player != null) {
      player.release();
    }
    // If playback never reached onStarted after decrypting, the file is still decrypted. It is
    // encrypted here if it still exists.
    if (needDecrypt && !needsCleanup) {
      File file = new File(videoPath);
      if (file.exists()) {
        FileKt.encryptFile(file);
      }
      needsCleanup = true;
    }
  }

  @Override
  protected Toolbar findToolbar() {
    // Supplies this layout's toolbar to the base activity.
    return findViewById(AppResources.id.toolbar_base);
  }
}
