/*
 * Shows one image from a local file with a loading or retry overlay, and forwards taps to the
 * ReviewActions presenter. bindView binds the views and puts the overlay in its loading state.
 * showImage then either starts an ImageLoader request or, when the file is absent, switches the
 * overlay to retry. When the request is ready, it reveals the image, sizes it through
 * HeightAdjuster and hides the overlay. A retry tap returns the overlay to loading and calls
 * onSkip; a tap on the image calls onConfirm. Both taps do nothing while no presenter is attached.
 */
package com.solvilix.words.home.main.standard.view.soup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.WebUrlRouter;
import com.solvilix.words.R;
import com.solvilix.words.home.main.standard.advert.ReviewActions;

public class SoupViewImpl extends SBMvpView<ReviewActions> implements SoupView {

    @BindView(R.id.home_main_soup_image)
    ImageView mIvSoup;
    @BindView(R.id.home_main_soup_loading_container)
    View mViewLoadingContainer;
    @BindView(R.id.home_main_soup_loading_image)
    View mViewLoadingImage;
    @BindView(R.id.home_main_soup_loading_text)
    View mViewLoadingText;
    @BindView(R.id.home_main_soup_retry_image)
    View mViewRetryImage;

    /**
     * Made from the activity, so Glide ties the loads to that activity's lifecycle.
     */
    RequestManager requestManager;

    public SoupViewImpl(Activity activity) {
        super(activity);
        requestManager = Glide.with(activity);
    }

    public void bindView(View view) {
        ButterKnife.bind(this, view);
        // Has to follow the bind call, because showLoadingState touches the bound views.
        showLoadingState();
    }

    @Override
    public void showImage(final SoupImage soupImage) {
        if (soupImage.file != null && soupImage.file.exists()) {
            // Passes the file's modification time as the signature, so a file rewritten at the
            // same path gets a new key.
            ImageLoader.from(requestManager)
                    .load(soupImage.file)
                    .signature(String.valueOf(soupImage.file.lastModified()))
                    .into(mIvSoup)
                    .listener(new ImageLoader.ReadyListener() {
                        @Override
                        public void onReady() {
                            mIvSoup.setVisibility(View.VISIBLE);
                            // HeightAdjuster caches about 0.159 of the measured width the first
                            // time that width is non-zero; for example, 1080 px wide gives about
                            // 172 px. While the width is still 0 it leaves the height unchanged.
                            HeightAdjuster.adjustHeight(mIvSoup);
                            mViewLoadingContainer.setVisibility(View.GONE);
                        }
                    })
                    .start();
        } else {
            // Covers both a null file and a path that no longer exists on disk.
            showRetryState();
        }
    }

    @Override
    public void showMessage(String url) {
        // The cast assumes the hosting activity is a BizActivity; any other activity throws
        // ClassCastException here.
        WebUrlRouter.handleUrl((BizActivity) getActivity(), url);
    }

    @OnClick(R.id.home_main_soup_image)
    public void onSoupClicked() {
        if (getPresenter() != null) {
            getPresenter().onConfirm();
        }
    }

    @OnClick(R.id.home_main_soup_retry_image)
    public void onRetryClicked() {
        if (getPresenter() != null) {
            // Switches the overlay back to loading before onSkip, so the spinner shows while the
            // presenter handles the request.
            showLoadingState();
            getPresenter().onSkip();
        }
    }

    /**
     * Keeps the container visible and swaps which children show: spinner and text for loading,
     * only the retry image for retry.
     */
    private void showLoadingState() {
        mViewLoadingContainer.setVisibility(View.VISIBLE);
        mViewLoadingImage.setVisibility(View.VISIBLE);
        mViewLoadingText.setVisibility(View.VISIBLE);
        mViewRetryImage.setVisibility(View.GONE);
    }

    private void showRetryState() {
        mViewLoadingContainer.setVisibility(View.VISIBLE);
        mViewLoadingImage.setVisibility(View.GONE);
        mViewLoadingText.setVisibility(View.GONE);
        mViewRetryImage.setVisibility(View.VISIBLE);
    }

}
