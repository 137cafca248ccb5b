/*
 * Shows a video preview image with its title and sends taps to the AdvertActions presenter. A
 * video tap is recorded through AnalyticsTracker and then calls onShow; a phrase tap calls onHide.
 * openVideoPlayer, openPhraseHome and openPhraseBook each start an activity from the hosting
 * activity. showVideo holds back the image load until the image view has a width, posting to the
 * root view while the width is still 0. bindView must run before showVideo or setVisible, since
 * both use bound views.
 */
package com.solvilix.words.home.main.standard.view.training;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.bay.lib.core.ServiceRegistry;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.video.sdk.VideoSdkService;
import com.solvilix.words.R;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.home.main.standard.advert.AdvertActions;
import com.solvilix.words.phrase.book.PhraseBookActivity;
import com.solvilix.words.phrase.home.PhraseHomeActivity;

import java.io.File;

public class TrainingViewImpl extends SBMvpView<AdvertActions> implements TrainingView {

    @BindView(R.id.home_main_training_root)
    View mViewRoot;
    @BindView(R.id.home_main_training_video)
    ImageView mIvVideo;
    @BindView(R.id.home_main_training_video_title)
    TextView mTvVideoTitle;

    private RequestManager requestManager;
    /**
     * Built in the constructor from the activity and used only for the video click event.
     */
    private AnalyticsTracker tracker;

    public TrainingViewImpl(Activity activity) {
        super(activity);
        tracker = new AnalyticsTracker(activity);
        requestManager = Glide.with(activity);
    }

    public void bindView(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * Loads right away once the image has been measured, otherwise posts the load to the root view.
     */
    @Override
    public void showVideo(final File file, final String title) {
        if (mIvVideo.getMeasuredWidth() != 0) {
            loadVideo(file, title);
        } else {
            // loadVideo does not recheck the width, so the posted load runs even if the image view
            // is still 0 wide.
            mViewRoot.post(new Runnable() {
                @Override
                public void run() {
                    loadVideo(file, title);
                }
            });
        }
    }

    private void loadVideo(File file, String title) {
        // The title is set even when the file is missing, so the text can appear without an image.
        mTvVideoTitle.setText(title);
        if (file != null && file.exists() && requestManager != null) {
            // The corner radius comes from the width2 dimension, which getDimension resolves to
            // pixels.
            ImageLoader.from(requestManager)
                    .load(file)
                    .signature(String.valueOf(file.lastModified()))
                    .radius(getActivity().getResources().getDimension(R.dimen.width2))
                    .into(mIvVideo)
                    .start();
        }
    }

    @Override
    public void openVideoPlayer(String videoId) {
        // Looks up VideoSdkService in ServiceRegistry and starts the player intent it builds for
        // videoId.
        Intent intent = ServiceRegistry.getInstance().get(VideoSdkService.class)
                .newPlayerIntent(getActivity(), videoId);
        getActivity().startActivity(intent);
    }

    @Override
    public void openPhraseHome() {
        getActivity().startActivity(PhraseHomeActivity.createIntent(getActivity()));
    }

    @Override
    public void openPhraseBook() {
        getActivity().startActivity(PhraseBookActivity.createIntent(getActivity()));
    }

    @OnClick(R.id.home_main_training_video)
    void onVideoClicked() {
        // Recorded before the presenter check, so the click is counted even when no presenter is
        // attached.
        tracker.onClickHomeVideo();
        if (getPresenter() != null) {
            getPresenter().onShow();
        }
    }

    @OnClick(R.id.home_main_training_phrase)
    void onPhraseClicked() {
        if (getPresenter() != null) {
            getPresenter().onHide();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden section takes no layout space.
        mViewRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
