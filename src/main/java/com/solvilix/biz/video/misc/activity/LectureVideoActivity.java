/*
 * Shows a lecture's recorded videos full-screen while watching for the lecture's live room to
 * open. onCreate sets up the player and fetches the lecture only to learn its room id; playback
 * itself starts from the controller's play button or the curtain's retry, which rebuild the
 * request from the intent's URLs. Once the room id is known, a polling chain checks the room
 * state, fetches a join token when the room is open and shows a dialog that can hand off to a web
 * page. The liveStarted flag, set when that dialog is shown, ends the polling.
 */
package com.solvilix.biz.video.misc.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.live.sdk.LiveRoomState;
import com.solvilix.biz.live.sdk.LiveService;
import com.solvilix.biz.misc.message.TitleMessage;
import com.solvilix.biz.video.R;
import com.solvilix.biz.video.http.AcademyService;
import com.solvilix.biz.video.sdk.Lecture;
import com.solvilix.biz.video.sdk.LiveToken;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.tools.media.widget.controller.ControllerListenerAdapter;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.video.VideoView;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LectureVideoActivity extends BizActivity {

    /**
     * Null when the intent carried no array; every playback path then does nothing.
     */
    private String[] videoUrls;

    /**
     * Set by loadLecture before polling starts; read by each poll and passed on to the dialog.
     */
    private String roomId;

    /**
     * Written in showLiveDialog and read by the takeWhile gate on each polling tick.
     */
    private boolean liveStarted = false;

    private VideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_video_activity_lecture_video);

        Intent intent = getIntent();
        String lectureId = intent.getStringExtra(ID);
        videoUrls = intent.getStringArrayExtra(VIDEO_URIS);

        Window window = getWindow();
        // IMMERSIVE_STICKY exists from API 19; older devices get only the window fullscreen flag.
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

        // These window flags apply on every API level: status bar hidden and the display kept
        // awake.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        player = new VideoPlayer(this);
        VideoView videoView = (VideoView) findViewById(R.id.lecture_video_view);
        player.setVideoView(videoView);
        ControllerView controllerView = (ControllerView) findViewById(R.id.lecture_controller_view);
        controllerView.setCallback(new ControllerListenerAdapter() {

            @Override
            public void onSeek(long positionMs) {
                player.seekTo(positionMs);
            }

            @Override
            public void onPlay() {
                // An ended or idle player is started again with a new request from all URLs; no
                // position is restored.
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
                Toolbar toolbar = ensureToolbar();
                if (toolbar != null) {
                    toolbar.setVisibility(visibility);
                }
            }
        });
        player.setControllerView(controllerView);
        CurtainView curtainView = (CurtainView) findViewById(R.id.lecture_curtain_view);
        curtainView.setCallback(new CurtainView.RetryListener() {

            @Override
            public void onRetry() {
                if (videoUrls != null) {
                    onCheckinSuccess();
                }
            }
        });
        player.setCurtainView(curtainView);

        // Only the lecture fetch runs here; nothing in onCreate calls onCheckinSuccess, so
        // playback waits for play or retry.
        loadLecture(lectureId);
    }

    /**
     * Builds one MediaRequest from all URLs and plays it; completion only posts a TitleMessage on
     * the event bus and no progress is reported.
     */
    private void onCheckinSuccess() {
        if (videoUrls != null) {
            MediaRequest request = new MediaRequest.Builder()
                    .addUrls(Arrays.asList(videoUrls))
                    .build();

            player.play(request, new NoOpPlaybackListener() {
                @Override
                public void onCompleted(MediaRequest request) {
                    EventBusUtils.post(new TitleMessage());
                }
            });
        }
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_base);
    }

    /**
     * Fetches the lecture for its room id and then starts polling; only success is overridden, so
     * polling begins only after a successful fetch.
     */
    private void loadLecture(final String lectureId) {
        AcademyService.getInstance(this)
                .fetchLecture(lectureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<Lecture>() {

                    @Override
                    public void onSuccess(Lecture data) {
                        roomId = data.roomId;
                        pollLiveRoom(lectureId);
                    }
                });
    }

    // Periodically checks the live room; once it is open, fetches a token and offers to join.
    private void pollLiveRoom(final String lectureId) {
        // First check after 15 s, then every 60 s, e.g. ticks at 15, 75 and 135 s. takeWhile
        // completes the chain at the first tick after liveStarted turns true.
        Observable.interval(15, 60, TimeUnit.SECONDS)
                .takeWhile(new Func1<Long, Boolean>() {

                    @Override
                    public Boolean call(Long tick) {
                        // Becomes false once showLiveDialog has run.
                        return !liveStarted;
                    }
                })
                .flatMap(new Func1<Long, Observable<LiveRoomState>>() {

                    @Override
                    public Observable<LiveRoomState> call(Long tick) {
                        // One room-state request per tick; under RxJava rules an error here, as
                        // anywhere in the chain, ends the whole subscription, so polling does not
                        // resume.
                        return ServiceRegistry.getInstance().get(LiveService.class)
                                .fetchRoomState(LectureVideoActivity.this, roomId);
                    }
                })
                .filter(new Func1<LiveRoomState, Boolean>() {

                    @Override
                    public Boolean call(LiveRoomState state) {
                        // Null states and closed rooms are dropped, so the chain waits for the
                        // next tick.
                        return state != null && state.isOpen();
                    }
                })
                .flatMap(new Func1<LiveRoomState, Observable<LiveToken>>() {

                    @Override
                    public Observable<LiveToken> call(LiveRoomState state) {
                        // A token is requested only for an open room; the result is delivered on
                        // the main thread to the subscriber below.
                        return AcademyService.getInstance(getApplicationContext())
                                .fetchLiveToken(lectureId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<LiveToken>() {

                    @Override
                    public void onSuccess(LiveToken token) {
                        // Uses the field roomId, which loadLecture set before polling began.
                        showLiveDialog(roomId, token.token);
                    }
                });
    }

    /**
     * Builds the web URL from the room id and token by plain formatting, marks the live session as
     * started and offers two buttons: the positive one opens the page in a web activity and closes
     * this one, the negative one only dismisses the dialog.
     */
    private void showLiveDialog(final String roomId, String token) {
        final String url = String.format("https://www.learning.example/live/rooms/%s?token=%s",
                roomId, token);
        // Set before show() so that cancelling still stops the polling at its next tick.
        liveStarted = true;
        new AlertDialog.Builder(this)
                .setMessage("答疑现在开始了")
                .setPositiveButton("去参加", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new WebPageIntentBuilder(LectureVideoActivity.this)
                                .setHandler(DefaultWebViewListener.class)
                                .setUrl(url)
                                .build();
                        startActivity(intent);
                        // Closing this activity means backing out of the web page does not return
                        // to the recorded video.
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    protected void onStop() {
        // Pausing on stop keeps playback from running while hidden; onDestroy releases the player.
        if (player != null) {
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

    private static final String ID = "lecture_id";

    private static final String VIDEO_URIS = "video_urls";

    /**
     * Copies the list into an array for the extra; a null list throws at size().
     */
    public static Intent newIntent(Context context, String lectureId, List<String> uris) {
        Intent intent = new Intent(context, LectureVideoActivity.class);
        String[] array = new String[uris.size()];
        uris.toArray(array);
        intent.putExtra(VIDEO_URIS, array);
        intent.putExtra(ID, lectureId);
        return intent;
    }
}
