/*
 * Drives the listening step inside the activity's view_listen layout. It holds a play-word button,
 * known, unknown and detail buttons, the disable_listen text, an embedded progress bar and an
 * embedded example view. The presenter picks one of three control layouts with setState and fills
 * the example with showListen. Word and file audio goes through a SoundPlayer, while example
 * playback goes through the example view. Button taps and the example view's showReview callback
 * are forwarded to the ListenContract component and are dropped while none is attached. Hiding the
 * view or calling stopAll stops SoundPlayer playback.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.contract.listener.ListenContract;
import com.solvilix.words.learning.main.contract.ReviewView;
import com.solvilix.words.learning.main.view.ExampleView;
import com.solvilix.words.learning.main.view.ListenView;
import com.solvilix.words.learning.main.view.ProgressView;
import com.solvilix.words.misc.helper.SoundPlayer;

import java.util.List;

public class ListenViewImpl extends AbstractLoadingView<ListenContract> implements ListenView {
    private View rootView;
    private ProgressView progressView;
    private ExampleView exampleView;
    /**
     * All word and file audio goes through this SoundPlayer, obtained with getInstance for the
     * activity.
     */
    private SoundPlayer helper;
    /**
     * The bound fields are package-private because ListenViewImpl_ViewBinding assigns them
     * directly from the same package. They are null before ButterKnife.bind runs and after unbind.
     */
    @BindView(R.id.btn_word_sound_play)
    ImageButton mIbPlayWord;
    @BindView(R.id.known)
    Button mBtnKnown;
    @BindView(R.id.unknown)
    Button mBtnUnknown;
    @BindView(R.id.detail_button)
    Button mBtnDetail;
    @BindView(R.id.disable_listen)
    TextView mTvDisableListen;

    public ListenViewImpl(Activity activity) {
        super(activity);
        this.helper = SoundPlayer.getInstance(activity);

        // view_listen must exist in the activity's current layout; every other view here is looked
        // up beneath it.
        rootView = activity.findViewById(R.id.view_listen);
        // Binding must come before anything reads the buttons: it fills the five bound fields and
        // wires the click methods below.
        ButterKnife.bind(this, rootView);

        // The progress bar and the example view are built on child layouts of this root, so they
        // show and hide with it.
        View progressLayout = rootView.findViewById(R.id.progress_bar_container);
        progressView = new ProgressViewImpl(activity, progressLayout);
        View exampleLayout = rootView.findViewById(R.id.example_view);
        exampleView = new com.solvilix.words.learning.main.view.impl.ExampleView(activity, exampleLayout);
        // The example view reports through a ReviewView whose showReview becomes refreshAudioList
        // on this view's component. The component is fetched at call time, so one attached later
        // is still reached.
        exampleView.setComponent(new ReviewView() {
            @Override
            public void showReview() {
                if (getComponent() != null) {
                    getComponent().refreshAudioList();
                }
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding also stops SoundPlayer playback, so a word does not keep sounding while the view
        // is gone; showing restarts nothing.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // stop playing if shutting down
        if (!visible && helper != null) {
            helper.stop();
        }
    }

    @Override
    public void setState(int state) {
        // 1, 2 and 3 select the preview, listen and detail layouts; any other value leaves the
        // current controls as they are.
        switch (state) {
            case 1:
                showPreviewControls();
                break;
            case 2:
                showListenControls();
                break;
            case 3:
                showDetailControls();
                break;
            default:
                break;
        }
    }

    @Override
    public void showProgress(ListenView.ListenProgress progress) {
        // Hands the counts straight to the embedded ProgressViewImpl.
        progressView.showProgress(progress);
    }

    @Override
    public void showListen(ListenView.ListenData data) {
        // Passes the example and translation with true as the third argument and data.expanded as
        // the fourth, then pauses and resets the example view, in that order.
        exampleView.showWord(data.example, data.translation, true, data.expanded);
        exampleView.pause();
        exampleView.reset();
    }

    @Override
    public void startWaveAnimation() {
        // Any frame animation already on the button is stopped before its drawable is replaced.
        Drawable drawable = mIbPlayWord.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.stop();
        }
        // The cast assumes bg_pronounce_wave is an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        AnimationDrawable anim =
                (AnimationDrawable) getActivity().getResources()
                        .getDrawable(R.drawable.bg_pronounce_wave);
        mIbPlayWord.setImageDrawable(anim);
        anim.start();
    }

    @Override
    public void stopWaveAnimation() {
        // Stops a running animation if there is one and puts the still ic_pronounce_wave0 image
        // back, so calling this when nothing runs only resets the image.
        Drawable drawable = mIbPlayWord.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.stop();
        }
        Drawable wave = getActivity().getResources()
                        .getDrawable(R.drawable.ic_pronounce_wave0);
        mIbPlayWord.setImageDrawable(wave);
    }

    /**
     * This method and the next two only delegate to the example view: this one to resume,
     * focusExample to hide and stopPlayAnimation to pause.
     */
    @Override
    public void startDownloadAnimation() {
        exampleView.resume();
    }

    @Override
    public void focusExample() {
        exampleView.hide();
    }

    @Override
    public void stopPlayAnimation() {
        exampleView.pause();
    }

    @Override
    public void playFiles(List<String> files, String path) {
        // playFiles, setPlaybackCallback and playWord pass straight through to the SoundPlayer.
        helper.playFiles(files, path);
    }

    @Override
    public void setPlaybackCallback(SoundPlayer.PlaybackCallback listener) {
        helper.setListener(listener);
    }

    @Override
    public void playWord(String word) {
        helper.play(word);
    }

    @Override
    public void stopAll() {
        // Stops example playback first, then the SoundPlayer.
        if (exampleView != null) {
            exampleView.stop();
        }
        helper.stop();
    }

    /**
     * All three layouts clear the play button's selected state and differ only in visibility.
     * Preview shows known and unknown, hides and collapses the examples, and shows disable_listen.
     */
    private void showPreviewControls() {
        mIbPlayWord.setSelected(false);
        mBtnKnown.setVisibility(View.VISIBLE);
        mBtnUnknown.setVisibility(View.VISIBLE);
        mBtnDetail.setVisibility(View.GONE);
        exampleView.setVisible(false);
        exampleView.showExamples(false, false);
        mTvDisableListen.setVisibility(View.VISIBLE);
    }

    /**
     * Listen shows known and unknown with the examples visible but collapsed, and hides
     * disable_listen.
     */
    private void showListenControls() {
        mIbPlayWord.setSelected(false);
        mBtnKnown.setVisibility(View.VISIBLE);
        mBtnUnknown.setVisibility(View.VISIBLE);
        mBtnDetail.setVisibility(View.GONE);
        exampleView.setVisible(true);
        exampleView.showExamples(true, false);
        mTvDisableListen.setVisibility(View.GONE);
    }

    /**
     * Detail shows only the detail button, with the examples visible and expanded.
     */
    private void showDetailControls() {
        mIbPlayWord.setSelected(false);
        mBtnKnown.setVisibility(View.GONE);
        mBtnUnknown.setVisibility(View.GONE);
        mBtnDetail.setVisibility(View.VISIBLE);
        exampleView.setVisible(true);
        exampleView.showExamples(true, true);
        mTvDisableListen.setVisibility(View.GONE);
    }

    /**
     * Each tap handler calls one component method: play word calls refreshPronunciation, known
     * calls judgeAnswer, unknown calls advanceStep, detail calls markWrong and disable_listen
     * calls startRecognition. A tap made while no component is attached does nothing.
     */
    @OnClick(R.id.btn_word_sound_play)
    public void onPlayWordClicked() {
        if (getComponent() != null) {
            getComponent().refreshPronunciation();
        }
    }

    @OnClick(R.id.known)
    public void onKnownClicked() {
        if (getComponent() != null) {
            getComponent().judgeAnswer();
        }
    }

    @OnClick(R.id.unknown)
    public void onUnknownClicked() {
        if (getComponent() != null) {
            getComponent().advanceStep();
        }
    }

    @OnClick(R.id.detail_button)
    public void onDetailClicked() {
        if (getComponent() != null) {
            getComponent().markWrong();
        }
    }

    @OnClick(R.id.disable_listen)
    public void onDisableListenClicked() {
        if (getComponent() != null) {
            getComponent().startRecognition();
        }
    }
}
