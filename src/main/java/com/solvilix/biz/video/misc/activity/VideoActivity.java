/*
 * Plays a list of video URLs full-screen with no saved position and no progress reporting.
 * onCreate reads the URLs, switches the window into immersive full-screen mode, connects the
 * video, controller and curtain views to one VideoPlayer and starts playback at once. The play
 * button restarts the list when the player is ended or idle and otherwise resumes; retry restarts
 * it when URLs exist. The player is paused on stop and released on destroy.
 */
package com.solvilix.biz.video.misc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.video.R;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.tools.media.widget.controller.ControllerListenerAdapter;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.video.VideoView;

import java.util.Arrays;
import java.util.List;

public class VideoActivity extends BizActivity {

    private VideoPlayer player;

    /**
     * Null when the intent carried no array; onCheckinSuccess then does nothing.
     */
    private String[] videoUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_video_activity_video);

        videoUrls = getIntent().getStringArrayExtra(VIDEO_URIS);

        Window window = getWindow();
        // Immersive sticky mode exists from API 19; below that only the window fullscreen flag
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            final View decorView = window.getDecorView();
            // Re-apply the immersive flags whenever the system bars come back.
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int flags) {
                            if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                            }
                        }
                    });
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        player = new VideoPlayer(this);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        player.setVideoView(videoView);
        ControllerView controllerView = (ControllerView) findViewById(R.id.controller_view);
        controllerView.setCallback(new ControllerListenerAdapter() {

            @Override
            public void onSeek(long positionMs) {
                player.seekTo(positionMs);
            }

            @Override
            public void onPlay() {
                // Ended or idle players are started again with a new request rather than resumed.
                if (player.isEnded() || player.isIdle()) {
                    onCheckinSuccess();
                } else {
                    player.resume();
                }
            }

            @Override
            public void onPause() {
                player.pause();
            }

            @Override
            public void onControlsVisibilityChanged(int visibility) {
                // Toolbar visibility follows the controls, when ensureToolbar returns one.
                Toolbar toolbar = ensureToolbar();
                if (toolbar != null) {
                    toolbar.setVisibility(visibility);
                }
            }
        });
        player.setControllerView(controllerView);
        CurtainView curtainView = (CurtainView) findViewById(R.id.curtain_view);
        curtainView.setCallback(new CurtainView.RetryListener() {

            @Override
            public void onRetry() {
                // Without URLs there is nothing to retry.
                if (videoUrls != null) {
                    onCheckinSuccess();
                }
            }
        });
        player.setCurtainView(curtainView);

        // Playback starts straight away, unlike the lecture screen, which waits for play.
        onCheckinSuccess();
    }


    @Override
    protected void onStop() {
        if (player != null) {
            // Pausing on stop keeps playback from running while hidden; onDestroy releases the
            // player.
            player.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Builds one MediaRequest from all URLs and plays it with a null listener, so no completion or
     * progress callbacks are handled here.
     */
    private void onCheckinSuccess() {
        if (videoUrls != null) {
            MediaRequest request = new MediaRequest.Builder()
                    .addUrls(Arrays.asList(videoUrls))
                    .build();

            player.play(request, null);
        }
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_base);
    }

    private static final String VIDEO_URIS = "video_urls";

    /**
     * Copies the list into an array for the extra; a null list throws at size().
     */
    public static Intent newIntent(Context context, List<String> uris) {
        Intent intent = new Intent(context, VideoActivity.class);
        String[] array = new String[uris.size()];
        uris.toArray(array);
        intent.putExtra(VIDEO_URIS, array);
        return intent;
    }
}
