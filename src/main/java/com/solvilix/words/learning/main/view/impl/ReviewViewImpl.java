/*
 * Top-level view of the review screen: it builds each step view (recognition, spelling, word
 * review, choice quiz, summary, preview and listening) and attaches each as a plugin. It answers
 * the IReviewView calls by starting other activities or by controlling a shared SoundPlayer.
 * showFinished and setProgressVisible finish this activity after starting the next one.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.R;
import com.solvilix.words.common.storage.SearchTraceLogger;
import com.solvilix.words.learning.main.PassActivity;
import com.solvilix.words.learning.main.TestChoiceFinishedActivity;
import com.solvilix.words.learning.main.WordsCheckinActivity;
import com.solvilix.words.learning.main.view.IReviewView;
import com.solvilix.words.misc.helper.SoundPlayer;
import com.solvilix.words.search.thiz.SearchWordActivity;

public class ReviewViewImpl extends AbstractLoadingView implements IReviewView {
    private SoundPlayer reviewTimer;
    private Activity activity;

    public ReviewViewImpl(Activity activity, View container) {
        super(activity);
        // The player comes from getInstance; showCompleted and reset act on this same instance.
        reviewTimer = SoundPlayer.getInstance(activity);
        this.activity = activity;
        // Most step views are bound to children of the given container. PreviewViewImpl and
        // ListenViewImpl take only the activity.
        RecognitionViewImpl2 recognitionViewImpl2 = new RecognitionViewImpl2(activity, container.findViewById(R.id.view_recognition));
        SpellPanelView spellPanelView = new SpellPanelView(activity, container.findViewById(R.id.view_spell));
        WordReviewView wordReviewView = new WordReviewView(activity, container.findViewById(R.id.view_explore));
        QuizViewImpl quizPlugin = new QuizViewImpl(activity, container.findViewById(R.id.view_choice));
        SummaryView summaryView = new SummaryView(activity, container.findViewById(R.id.view_summary_wrapper));
        PreviewViewImpl previewView = new PreviewViewImpl(activity);
        ListenViewImpl listenView = new ListenViewImpl(activity);

        attachPlugin(recognitionViewImpl2);
        attachPlugin(spellPanelView);
        attachPlugin(wordReviewView);
        attachPlugin(quizPlugin);
        attachPlugin(summaryView);
        attachPlugin(previewView);
        attachPlugin(listenView);
    }

    @Override
    public void showLoading() {
        // go to home activity
        Intent intent = new Intent().setClassName(getActivity(), "com.solvilix.words.home.thiz.HomeActivity");
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing home instance in the
        // task, so this screen is popped off rather than a new home stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    @Override
    public void showWord(String word) {
        Intent intent = PassActivity.newIntent(activity,word);
        activity.startActivity(intent);
    }

    @Override
    public void showFinished(){
        // The check-in screen replaces this one, and finish() removes the review from the back
        // stack.
        activity.startActivity(new Intent(activity, WordsCheckinActivity.class));
        activity.finish();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // visible is passed through to TestChoiceFinishedActivity.newIntent, and this activity
        // then finishes.
        Intent intent = TestChoiceFinishedActivity.newIntent(activity, visible);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void focusPasswordInput() {
        // The click is logged before the search screen opens.
        SearchTraceLogger.logSearchLearningClick(getActivity());
        Intent intent = SearchWordActivity.createIntent(activity);
        activity.startActivity(intent);
    }

    @Override
    public void setTitle2(Title title) {
        getActivity().setTitle(title.toString());
    }

    @Override
    public void showCompleted() {
        // Completion releases the player, whereas reset below only stops it.
        reviewTimer.release();
    }

    @Override
    public void reset() {
        reviewTimer.stop();
    }
}
