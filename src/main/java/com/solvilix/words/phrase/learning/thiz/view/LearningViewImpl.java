/*
 * Turns presenter commands into changes on the phrase-learning screen and turns taps back into
 * presenter events. The constructor finds the progress header, bottom bar and two shadow views in
 * the activity, builds a transition controller over the header and bar, and registers listeners
 * that forward each tap to the attached LearningEventListener. Presenter calls then switch the
 * bottom bar between answer options, a detail button and a next button, keeping the bottom shadow
 * in step, or leave the activity.
 */
package com.solvilix.words.phrase.learning.thiz.view;

import android.app.Activity;
import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.words.R;
import com.solvilix.words.phrase.finish.PhraseFinishActivity;
import com.solvilix.words.phrase.learning.view.LearningStates;
import com.solvilix.words.phrase.learning.view.PhraseBottomBar;
import com.solvilix.words.phrase.learning.view.PhraseTransitionController;
import com.solvilix.words.phrase.learning.cview.SlidingTransitionView;
import com.solvilix.words.phrase.learning.thiz.presenter2.LearningEventListener;

import org.apache.commons.lang.StringUtils;

public class LearningViewImpl extends SBMvpView<LearningEventListener> implements LearningView {

    private PhraseTransitionController transitionController;

    private LearningStates progressView;

    private PhraseBottomBar bottomButtonView;

    private View shadowTop;

    private View shadowBottom;

    public LearningViewImpl(Activity activity) {
        super(activity);
        progressView = new LearningStates(activity, getActivity().findViewById(R.id.phrase_learning_progress));
        bottomButtonView = new PhraseBottomBar(activity, getActivity().findViewById(R.id.phrase_learning_bottom_btn));
        transitionController = new PhraseTransitionController(activity, progressView, bottomButtonView);

        shadowTop = activity.findViewById(R.id.phrase_learning_shadow_top);
        shadowBottom = activity.findViewById(R.id.phrase_learning_shadow_bottom);
        // Taps are dropped while no event listener is attached, so input that arrives before the
        // presenter binds does nothing rather than throw; a header tap is reported as onKnown.
        progressView.setListener(new LearningStates.ClickListener() {
            @Override
            public void onProgressClick() {
                if (getEventListener() != null) {
                    getEventListener().onKnown();
                }
            }
        });
        // onChoose passes on whether the recall was judged right, onDetail is reported as
        // onDontKnow rather than handled here, and onNext advances.
        bottomButtonView.setListener(new PhraseBottomBar.ActionListener() {
            @Override
            public void onChoose(boolean answeredRight) {
                if (getEventListener() != null) {
                    getEventListener().onRecallResult(answeredRight);
                }
            }

            @Override
            public void onDetail() {
                if (getEventListener() != null) {
                    getEventListener().onDontKnow();
                }
            }

            @Override
            public void onNext() {
                if (getEventListener() != null) {
                    getEventListener().onNext();
                }
            }
        });
    }

    @Override
    public void setTransitionView(SlidingTransitionView sliderView) {
        transitionController.bindSlider(sliderView);
    }

    /**
     * True slides the content in from the top and false from the bottom; both go through the
     * slider bound by setTransitionView.
     */
    @Override
    public void toggleTransitionView(boolean show, View content) {
        if (show) {
            transitionController.slideInFromTop(content);
        } else {
            transitionController.slideInFromBottom(content);
        }
    }

    @Override
    public void bindState(LearningStates.LearningStateHelper state) {
        progressView.bind(state);
        // StringUtils.isEmpty already covers null, so the top shadow shows only for a non-empty
        // word; both "" and null hide it.
        if (state.word == null || StringUtils.isEmpty(state.word)) {
            shadowTop.setVisibility(View.GONE);
        } else {
            shadowTop.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showPhraseMeaning(String meaningEn, String meaning) {
        bottomButtonView.showOptions(meaningEn, meaning);
        bottomButtonView.setRootVisible(true);
        shadowBottom.setVisibility(View.GONE);
    }

    @Override
    public void resetPhrase() {
        bottomButtonView.showDetailButton();
        bottomButtonView.setRootVisible(true);
        shadowBottom.setVisibility(View.GONE);
    }

    /**
     * Only this mode shows the bottom shadow; the options and detail modes hide it.
     */
    @Override
    public void showReviewState() {
        bottomButtonView.showNextButton();
        bottomButtonView.setRootVisible(true);
        shadowBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBottomEnabled(boolean visibility) {
        bottomButtonView.setRootVisible(visibility);
        // Showing the bar leaves the shadow as it was; only hiding also forces the shadow off.
        if (!visibility) {
            shadowBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the finish screen, then finishes this activity so it is not left underneath.
     */
    @Override
    public void finishRefresh() {
        Activity activity = getActivity();
        activity.startActivity(PhraseFinishActivity.createIntent(activity));
        activity.finish();
    }

    @Override
    public void closePage() {
        Activity activity = getActivity();
        activity.finish();
    }

    @Override
    protected int getIndicatorViewId() {
        return R.id.phrase_learning_indicator_wrapper;
    }
}
