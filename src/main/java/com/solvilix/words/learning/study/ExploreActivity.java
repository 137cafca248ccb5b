/*
 * Hosts a single-word explore screen built from a review id and a JSON word bundle passed as
 * intent extras. onCreate checks the extras, parses the bundle with Gson, injects model, view,
 * host, audio player and play manager into the presenter, then creates it and feeds it the word in
 * summary-mastered mode. A word-search widget is shown and hidden by SpellAudioAction and
 * RecognitionAction events received through EventBusUtils. onDestroy tears down the presenter, the
 * event registration, the play manager and the audio player.
 */
package com.solvilix.words.learning.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.solvilix.bay.biz.wordsearching.widget.WordSearchingWidget;
import com.solvilix.bay.biz.wordsearching.widget.presenter.WordSearchPresenter;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.words.R;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.learning.study.model.impl.StudyModelImpl;
import com.solvilix.words.learning.study.presenter.action.ExploreAction;
import com.solvilix.words.learning.study.presenter.action.RecognitionAction;
import com.solvilix.words.learning.study.presenter.action.SpellAudioAction;
import com.solvilix.words.learning.study.presenter.explore.ExplorePresenterImpl;
import com.solvilix.words.learning.study.play.PlayManagerImpl;
import com.solvilix.words.learning.study.view.impl.ExploreViewImpl;
import com.solvilix.words.learning.study.widget.StudyControlWidget;
import com.solvilix.words.learning.utils.StudyLog;

import org.apache.commons.lang.StringUtils;

public class ExploreActivity extends WordsActivity {

    private ExplorePresenterImpl presenter;
    private AudioPlayer player;
    private PlayManagerImpl playController;
    private WordSearchingWidget searchWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);

        // -1 marks both a missing intent and the getLongExtra default, so a real id of -1 is
        // rejected as well.
        long reviewId = -1;
        String reviewData = null;
        Intent intent = getIntent();
        if (intent != null) {
            reviewId = intent.getLongExtra("key_review_id", -1);
            reviewData = intent.getStringExtra("key_review_data");
        }
        // Blank covers null, empty and whitespace-only JSON; in either failing case the screen
        // logs the values and closes before any field below is set.
        if (reviewId == -1 || StringUtils.isBlank(reviewData)) {
            showToast("参数有误");
            StudyLog.logAndTrace("reviewId: " + reviewId
                    + "  reviewDataJson: " +
                    reviewData);
            finish();
            return;
        }
        // Malformed JSON makes Gson throw JsonSyntaxException here, and nothing catches it.
        WordDetailBundle note = new Gson().fromJson(reviewData, WordDetailBundle.class);
        player = AudioPlayer.getInstance(this);
        playController = new PlayManagerImpl();
        presenter = new ExplorePresenterImpl(this);
        presenter.setView(new ExploreViewImpl(this));
        presenter.setModel(new StudyModelImpl(this));
        presenter.setHost(getMvpHost());
        presenter.setAudioPlayer(player);
        presenter.setPlayer(playController);
        // All collaborators are injected before create(); the word, auto-play, play flag and
        // control mode are then applied to the created presenter.
        presenter.create();
        presenter.setWordNote(reviewId, note);
        presenter.setAutoPlay(true);
        presenter.setPlayEnabled(false);
        presenter.setControlMode(StudyControlWidget.STUDY_MODE_SUMMARY_MASTERED);
        ViewGroup container = (ViewGroup) findViewById(R.id.layout_explore_container);
        container.addView(presenter.getView());
        // Registration lets the two onEventMainThread methods below receive actions; onDestroy
        // unregisters it.
        EventBusUtils.register(this);
        searchWidget = new WordSearchingWidget.Builder(this)
                .presenter(new WordSearchPresenter())
                .listener(new WordSearchingWidget.Listener() {
                    @Override
                    public void onShow(View v) {

                    }

                    @Override
                    public void onHide(View v) {

                    }

                    @Override
                    public void onExplore(View v) {
                        // Exploring from the search widget is posted as an ExploreAction for other
                        // subscribers rather than handled here.
                        EventBusUtils.post(new ExploreAction());
                    }
                }).build();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onResume();
    }

    public void onEventMainThread(SpellAudioAction action) {
        if (searchWidget != null) {
            searchWidget.show(action.getPath());
        }
    }

    public void onEventMainThread(RecognitionAction action) {
        // Hiding is only requested while the widget is showing, so repeated recognition actions do
        // nothing.
        if (searchWidget != null && searchWidget.isShowing()) {
            searchWidget.hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is missing when onCreate finished early on invalid extras
        if (presenter != null) {
            presenter.setAutoPlay(false);
            presenter.destroy();
        }
        EventBusUtils.unregister(this);
        if (playController != null) {
            playController.exit();
            playController = null;
        }
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // If onCreate returned early, finish() makes isFinishing() true, so the unbuilt
        // searchWidget is never read here; otherwise a showing widget takes the back press.
        if (!isFinishing()) {
            if (searchWidget.isShowing()) {
                searchWidget.hide();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar_white);
    }

    /**
     * Pairs with the extras read in onCreate: a reviewId of -1 or a blank reviewDataJson makes the
     * screen show a toast and close at once.
     */
    public static Intent createIntent(Context context, long reviewId, String reviewDataJson) {
        Intent intent = new Intent(context, ExploreActivity.class);
        intent.putExtra("key_review_id", reviewId);
        intent.putExtra("key_review_data", reviewDataJson);
        return intent;
    }
}
