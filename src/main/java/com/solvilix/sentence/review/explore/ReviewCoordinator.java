/*
 * Screen-level contract with one accessor for each view interface declared in this package. Its
 * calls cover the screen lifecycle (onCreate, resume, release, onDestroy), replacing content
 * (example, sentence with examples, sentence list, state after a skip or query), switching to
 * tests, summary, interpretation or the finish screen, and feedback such as toasts, titles,
 * loading and retry. The interface itself imposes no call order.
 */
package com.solvilix.sentence.review.explore;

import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.ExampleData;
import com.solvilix.sentence.model.IdTextHolder;

import java.util.List;

/**
 * Groups the five views of the review screen with its lifecycle, loading, panel, toast and
 * navigation calls. The getters hand out each view.
 */
public interface ReviewCoordinator {

    ExploreView getExploreView();
    ScoreView getScoreView();
    HostView getHostView();
    AudioView getAudioView();
    TestView getTestView();

    void onCreate();

    void setExample(Example example);
    void setSentence(ExampleData sentence, List<IdTextHolder> examples);
    void openFinishScreen();
    void finish();

    void recordTime(long seconds, boolean autoPlay, String query);

    void setTitle(String title);

    void showTestNoSound();

    void setSentences(List<IdTextHolder> sentences);

    void updateExample(Example example);

    void updateState(boolean fromSkip, String query);

    void showToast(int textRes);

    void showTest();

    void setTitleAndBody(String title, String body);

    void showTestAllWords();

    void showTestOtherWords();

    void showSummary();

    void showInterpret();

    void onDestroy();

    void showLoading();

    void retry();

    void release();

    void resume();

}
