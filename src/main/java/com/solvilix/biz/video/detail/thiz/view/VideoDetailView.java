package com.solvilix.biz.video.detail.thiz.view;

import com.solvilix.biz.common.model.ShortUrls;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.model.ShareContent;
import com.solvilix.biz.video.detail.thiz.presenter.VideoDetailPageView;
import com.solvilix.tools.media.MediaRequest;

import java.util.List;

/**
 * The video detail screen as VideoDetailPresenterImpl drives it: the program's header, the player
 * with its controls, cover, error and retry states, full screen, and the back key. It reports the
 * player's events to its VideoDetailPageView.
 */
public interface VideoDetailView extends SBMvpViewContract<VideoDetailPageView> {

    void setHeader(VideoDetailHeader header);

    void initPlayer();

    /** Plays the request from the position, in ms. */
    void playMedia(MediaRequest request, long position);

    /** True while a started video waits paused, to be resumed rather than played again. */
    boolean isPendingPlay();

    void resumePlay();

    boolean isPlaying();

    void seekTo(long position);

    /** The colour the player's subtitles highlight the program's words in. */
    int getSubtitleMode();

    int getScreenHeight();

    boolean isFullscreen();

    void setFullscreenMode(boolean fullscreen);

    void setLockedState(boolean locked);

    void setMutedState(boolean muted);

    void setPlayerEnabled(boolean enabled);

    void setControlsVisible(boolean visible);

    void pauseControls();

    void resumeControls();

    void stopAutoHide();

    void setAgainVisible(boolean visible);

    void setSpinnerVisible(boolean visible);

    void showPlayer();

    void hideError();

    void showRetryButton();

    /** The program could not be loaded. */
    void showLoadingFailure();

    /** Ends the waiting state when the video does not start on its own. */
    void finishRefresh();

    void refreshView();

    void releaseView();

    /** True when the back key was taken (to leave full screen). */
    boolean handleBackPress();

    /** The title, cover, share content and short links of the program shown. */
    class VideoDetailHeader {
        public String title;
        public List<String> imageUrls;
        public ShortUrls shortUrls;
        public ShareContent shareContent;
    }
}
