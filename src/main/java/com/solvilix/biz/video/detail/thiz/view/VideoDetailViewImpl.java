/*
 * Implements VideoDetailView over the activity's layout. The constructor looks up the views and
 * wires the play, again, retry and tab buttons. initPlayer builds the VideoPlayer and routes
 * controller events to the event listener, and it must run before playMedia or resumePlay.
 * playMedia hides the cover, shows the spinner and turns playback callbacks into listener calls
 * and spinner or error states. The playing flag follows the start, completion and error callbacks;
 * pendingPlay marks a pause to be resumed later by refreshView. The fullscreen and locked flags
 * hold state the presenter sets.
 */
package com.solvilix.biz.video.detail.thiz.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.video.R;
import com.solvilix.biz.video.detail.thiz.presenter.VideoDetailPageView;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.tools.media.NoOpPlaybackListener;
import com.solvilix.tools.media.VideoPlayer;
import com.solvilix.tools.media.widget.controller.ControllerListenerAdapter;
import com.solvilix.tools.media.widget.controller.ControllerView;
import com.solvilix.tools.media.widget.curtain.CurtainView;
import com.solvilix.tools.media.widget.subtitle.SubtitleView;
import com.solvilix.tools.media.widget.video.VideoView;

/**
 * The video detail screen (biz_video_activity_video_detail): the player over the program's cover,
 * the title, and two tabs, the intro with its comments and more videos, whose views the event
 * listener hands over. Player events go to the listener; a failed play shows the player's error
 * with a retry button.
 */
public class VideoDetailViewImpl extends SBMvpView<VideoDetailPageView> implements VideoDetailView {

    /**
     * Null until initPlayer runs. isPendingPlay, isPlaying, seekTo, releaseView and release check
     * for null; playMedia and resumePlay do not.
     */
    private VideoPlayer player;
    private final View cover;
    private final View playButton;
    private final View spinner;
    private final View errorView;
    private final TextView errorMessage;
    private final View againButton;
    private final ControllerView controllerView;
    private final ViewGroup playerContainer;
    private final ViewGroup tabContent;
    private boolean fullscreen;
    private boolean locked;
    /**
     * Set by the controller's pause and by releaseView, and cleared only by resumePlay.
     * isPendingPlay also requires the player to report itself paused, so a flag left over from an
     * earlier pause is ignored if the player is no longer paused.
     */
    private boolean pendingPlay;
    /**
     * True from onStarted until completion or an error. isPlaying also asks the player, so both
     * must agree.
     */
    private boolean playing;

    public VideoDetailViewImpl(Activity activity) {
        super(activity);
        cover = activity.findViewById(R.id.video_detail_cover);
        playButton = activity.findViewById(R.id.video_detail_play);
        spinner = activity.findViewById(R.id.video_detail_spinner);
        errorView = activity.findViewById(R.id.video_detail_error);
        errorMessage = (TextView) activity.findViewById(R.id.video_detail_error_message);
        againButton = activity.findViewById(R.id.video_detail_again);
        controllerView = (ControllerView) activity.findViewById(R.id.video_detail_controller);
        playerContainer = (ViewGroup) activity.findViewById(R.id.video_detail_player);
        tabContent = (ViewGroup) activity.findViewById(R.id.video_detail_tab_content);
        // The play and again buttons share this listener. It asks the event listener to show the
        // controls rather than starting playback itself, and does nothing while the screen is
        // locked.
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getEventListener() != null && !locked) {
                    getEventListener().showControls();
                }
            }
        };
        playButton.setOnClickListener(play);
        againButton.setOnClickListener(play);
        activity.findViewById(R.id.video_detail_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getEventListener() != null) {
                    getEventListener().showError();
                }
            }
        });
        activity.findViewById(R.id.video_detail_tab_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });
        activity.findViewById(R.id.video_detail_tab_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });
    }

    @Override
    protected int getIndicatorViewId() {
        return R.id.video_detail_indicator;
    }

    /**
     * Fills the tab area with the view the event listener gives for the tab, 0 for the intro and 1
     * for more videos. Without a listener nothing changes.
     */
    private void showTab(int tab) {
        if (getEventListener() == null) {
            return;
        }
        View content = getEventListener().findView(tab);
        // Clearing the area first also detaches the content if it is already the tab shown, so the
        // parent check below finds none and the view is simply re-added.
        tabContent.removeAllViews();
        // A view that still has a parent cannot be added to another ViewGroup; addView would
        // throw.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        tabContent.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setHeader(VideoDetailHeader header) {
        ((TextView) getActivity().findViewById(R.id.video_detail_title)).setText(header.title);
        // The title goes both into the title view above and into the activity's title.
        getActivity().setTitle(header.title);
        ImageLoader.from(getActivity()).into((ImageView) cover).urls(header.imageUrls).start();
    }

    @Override
    public void initPlayer() {
        player = new VideoPlayer(getActivity());
        player.setVideoView((VideoView) getActivity().findViewById(R.id.video_detail_video_view));
        player.setSubtitleView((SubtitleView) getActivity().findViewById(R.id.video_detail_subtitle));
        player.setCurtainView((CurtainView) getActivity().findViewById(R.id.video_detail_curtain));
        player.setControllerView(controllerView);
        // These callbacks call getEventListener() without a null check, so the listener must be
        // set before initPlayer and stay set while the controls are active.
        controllerView.setCallback(new ControllerListenerAdapter() {
            @Override
            public void onSeek(long positionMs) {
                getEventListener().setPosition(positionMs);
            }

            @Override
            public void onPlay() {
                getEventListener().showControls();
            }

            @Override
            public void onPause() {
                // Marked pending so that isPendingPlay and refreshView resume this video rather
                // than play it again from the start.
                pendingPlay = true;
                player.pause();
                getEventListener().setPlaying(false);
            }

            @Override
            public void onControlsVisibilityChanged(int visibility) {
                getEventListener().setVisibility(visibility);
            }

            @Override
            public void onFullScreenChanged(boolean isFullScreenMode) {
                getEventListener().setFullscreen(isFullScreenMode);
            }
        });
        // The intro tab is shown first, then the listener is told that loading has begun.
        showTab(0);
        getEventListener().showLoading();
    }

    @Override
    public void playMedia(MediaRequest request, long position) {
        // Before playing, the cover, play button and any earlier error are hidden, and the spinner
        // shows until onStarted or onError hides it.
        cover.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        hideError();
        setSpinnerVisible(true);
        player.play(request, new NoOpPlaybackListener() {
            @Override
            public void onStarted(MediaRequest request) {
                playing = true;
                setSpinnerVisible(false);
                getEventListener().setPlaying(true);
            }

            @Override
            public void onProgress(long position, long duration) {
                getEventListener().setDuration(position, duration);
            }

            @Override
            public void onCompleted(MediaRequest request) {
                playing = false;
                getEventListener().setPlaying(false);
                getEventListener().showContent();
            }

            @Override
            public void onError(Throwable e) {
                playing = false;
                setSpinnerVisible(false);
                errorMessage.setText(getActivity().getString(R.string.biz_video_play_failed, e.getMessage()));
                showRetryButton();
                getEventListener().hideLoading();
            }
        });
        // The position is in ms and the seek is issued right after play; for example, 30000 seeks
        // to 30 s, while 0 or less issues no seek.
        if (position > 0) {
            player.seekTo(position);
        }
    }

    @Override
    public boolean isPendingPlay() {
        return pendingPlay && player != null && player.isPaused();
    }

    @Override
    public void resumePlay() {
        pendingPlay = false;
        // No null check here; refreshView checks isPendingPlay first, which requires a player.
        player.resume();
        getEventListener().setPlaying(true);
    }

    @Override
    public boolean isPlaying() {
        return playing && player != null && player.isPlaying();
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public int getSubtitleMode() {
        // parseColor treats the six-digit form as fully opaque, so this returns 0xFF00FFBC every
        // time.
        return Color.parseColor("#00ffbc");
    }

    @Override
    public int getScreenHeight() {
        return getActivity().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void setFullscreenMode(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Full screen hides the tabs and stretches the player container to its parent; leaving it
        // restores the height from biz_video_player_height. Orientation and system bars are left
        // unchanged.
        tabContent.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        params.height = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT
                : getActivity().getResources().getDimensionPixelSize(R.dimen.biz_video_player_height);
        playerContainer.setLayoutParams(params);
    }

    @Override
    public void setLockedState(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void setMutedState(boolean muted) {
        // VideoPlayer has no volume of its own to turn down.
    }

    @Override
    public void setPlayerEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
    }

    @Override
    public void setControlsVisible(boolean visible) {
        if (visible) {
            controllerView.showControls();
        } else {
            controllerView.hideControls();
        }
    }

    @Override
    public void pauseControls() {
        controllerView.showPlayButton();
    }

    @Override
    public void resumeControls() {
        controllerView.hidePlayButton();
    }

    @Override
    public void stopAutoHide() {
        // A timeout of Integer.MAX_VALUE ms, about 24.8 days, keeps the controls from hiding on
        // their own.
        controllerView.setShowTimeoutMs(Integer.MAX_VALUE);
    }

    @Override
    public void setAgainVisible(boolean visible) {
        againButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSpinnerVisible(boolean visible) {
        spinner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPlayer() {
        // Only hides the ending panel; the player's own views are not touched.
        getActivity().findViewById(R.id.video_detail_ending_root).setVisibility(View.GONE);
    }

    @Override
    public void hideError() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showRetryButton() {
        // Shows the whole error view, which holds both the message and the retry button.
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingFailure() {
        // Unlike a play error, a loading failure shows a fixed message with no detail from the
        // exception.
        errorMessage.setText(R.string.biz_video_load_failed);
        showRetryButton();
    }

    @Override
    public void finishRefresh() {
        // Re-enables the play button and shows it, so the user can start the video by hand.
        setPlayerEnabled(true);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshView() {
        if (isPendingPlay()) {
            resumePlay();
        }
    }

    @Override
    public void releaseView() {
        // Pauses only a video that is actually playing and marks it pending, so the next
        // refreshView resumes it. A video the user paused is already pending from the controller's
        // onPause.
        if (player != null && player.isPlaying()) {
            pendingPlay = true;
            player.pause();
        }
    }

    @Override
    public boolean handleBackPress() {
        // The listener decides how to leave full screen; this method only reports the key as
        // taken.
        if (fullscreen) {
            getEventListener().setFullscreen(false);
            return true;
        }
        return false;
    }

    /** Lets the player go when the screen ends. */
    public void release() {
        // Does nothing if initPlayer never ran.
        if (player != null) {
            player.release();
        }
    }
}
