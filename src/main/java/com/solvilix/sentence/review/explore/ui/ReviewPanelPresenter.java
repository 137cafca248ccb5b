/*
 * Drives the steps of a review screen in one activity. The constructor builds five panels into the
 * same FrameLayout and hides them all. Each show method first calls resetPanels, which clears the
 * title and stops every panel, then starts one panel and sets the action bar title, so at most one
 * panel is started at a time. Other methods pass loading, toast and finish calls to the activity,
 * or launch the sentence making screen with request code 35.
 */
package com.solvilix.sentence.review.explore.ui;

import android.content.Intent;
import android.widget.FrameLayout;

import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.activity.SentenceMakingActivity;
import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.ExampleData;
import com.solvilix.sentence.model.IdTextHolder;
import com.solvilix.sentence.review.FinishReviewActivity;
import com.solvilix.sentence.review.ReviewActivity;
import com.solvilix.sentence.review.explore.AudioView;
import com.solvilix.sentence.review.explore.ExploreView;
import com.solvilix.sentence.review.explore.HostView;
import com.solvilix.sentence.review.explore.ReviewCoordinator;
import com.solvilix.sentence.review.explore.ScoreView;
import com.solvilix.sentence.review.explore.TestView;

import java.util.List;

public class ReviewPanelPresenter implements ReviewCoordinator {

    private ReviewActivity activity;
    private FrameLayout panel;

    private TestView testView;
    private ExploreView exploreView;
    private ScoreView scoreView;
    private HostView hostView;
    private AudioView audioView;

    public ReviewPanelPresenter(ReviewActivity activity) {
        // The panel container must be found before the views are built, since each one inflates
        // itself into it.
        this.panel = (FrameLayout) activity.findViewById(SentenceResources.IdRes.panel);
        this.activity = activity;
        this.audioView = new com.solvilix.sentence.review.explore.ui.TestView(activity.getLayoutInflater(), panel);
        this.exploreView = new ExploreFragmentView(activity.getLayoutInflater(), panel);
        this.scoreView = new InterpretFragment(activity.getLayoutInflater(), panel);
        this.hostView = new SummaryPanel(activity.getLayoutInflater(), panel);
        this.testView = new PreparationFragment(activity.getLayoutInflater(), panel);
        // resetPanels calls stop on all five views, so it can only run after every field above is
        // set.
        resetPanels();
    }

    @Override
    public void onCreate() {
        if (activity != null){
            activity.showLoading();
        }
    }

    @Override
    public void updateState(boolean success, String msg) {
        if (activity != null){
            activity.dismissLoading();
            if (!success) {
                activity.showToast(msg);
                activity.finish();
            }
        }
    }

    @Override
    public void openFinishScreen() {
        // The finish screen is started and this activity is then closed.
        Intent intent = new Intent(activity, FinishReviewActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void showTest() {
        // Calling resetPanels first stops whichever panel was active, so that only the audio view
        // is started.
        resetPanels();
        // audioView serves several steps. Only the value passed to setProgress and the title
        // differ between showTest, showTestNoSound, showTestOtherWords and
        // showTestAllWords.
        audioView.setProgress(32);
        audioView.start();
        activity.getSupportActionBar().setTitle("听写训练");
    }

    @Override
    public void setTitleAndBody(String title, String sentence) {
        resetPanels();
        // The query is set before start, so the panel has the sentence when it starts.
        exploreView.setQuery(sentence);
        exploreView.start();
        activity.getSupportActionBar().setTitle(title);
    }

    @Override
    public void showTestNoSound() {
        resetPanels();
        audioView.setProgress(33);
        audioView.start();
        activity.getSupportActionBar().setTitle("填空训练");
    }

    @Override
    public void showInterpret() {
        resetPanels();
        scoreView.start();
        activity.getSupportActionBar().setTitle("背诵训练");
    }

    @Override
    public void showSummary() {
        resetPanels();
        hostView.start();
        activity.getSupportActionBar().setTitle("小结");
    }

    @Override
    public void showTestOtherWords() {
        resetPanels();
        audioView.setProgress(34);
        audioView.start();
        activity.getSupportActionBar().setTitle("语言组织训练");
    }

    @Override
    public void showTestAllWords() {
        resetPanels();
        audioView.setProgress(35);
        audioView.start();
        activity.getSupportActionBar().setTitle("默写训练");
    }

    @Override
    public void retry() {
        resetPanels();
        // Only the test view is started after the reset, and no title is set, so the title stays
        // empty from resetPanels.
        testView.start();
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public TestView getTestView() {
        return testView;
    }

    @Override
    public AudioView getAudioView() {
        return audioView;
    }

    @Override
    public ExploreView getExploreView() {
        return exploreView;
    }

    @Override
    public ScoreView getScoreView() {
        return scoreView;
    }

    @Override
    public HostView getHostView() {
        return hostView;
    }

    @Override
    public void setTitle(String title) {
        activity.getSupportActionBar().setTitle(title);
    }

    @Override
    public void showToast(int textRes) {
        activity.showToast(textRes);
    }

    @Override
    public void setSentences(List<IdTextHolder> sentences) {
        // The making screen gets the sentence list. Its result returns to the activity under
        // request code 35.
        Intent intent = SentenceMakingActivity.createIntent(activity, sentences);
        activity.startActivityForResult(intent, 35);
    }

    @Override
    public void setSentence(ExampleData sentence, List<IdTextHolder> dictionary) {
        // The same request code as setSentences is used, so both launches come back to the
        // activity under code 35.
        Intent intent = SentenceMakingActivity.editIntent(activity, sentence, dictionary);
        activity.startActivityForResult(intent, 35);
    }

    @Override
    public void resume() {
        activity.dismissLoading();
    }

    @Override
    public void release() {
        // release and resume are a pair: release shows the loading indicator and resume dismisses
        // it.
        activity.showLoading();
    }

    @Override
    public void finish() {
        activity.finish();
    }

    @Override
    public void setExample(Example example) {
        // The example is passed to the explore view's showExample, while updateExample below uses
        // showSentence.
        if (exploreView != null) {
            exploreView.showExample(example);
        }
    }

    @Override
    public void updateExample(Example example) {
        if (exploreView!=null){
            exploreView.showSentence(example);
        }
    }

    @Override
    public void recordTime(long id, boolean isLearning, String type) {
        // The id, learning flag and type are not used. The call only dismisses loading.
        activity.dismissLoading();
    }

    private void resetPanels() {
        // The title is cleared before the panels stop, so a step that sets no title of its own,
        // such as retry, leaves it empty.
        activity.getSupportActionBar().setTitle("");
        audioView.stop();
        exploreView.stop();
        scoreView.stop();
        hostView.stop();
        testView.stop();
    }

}
