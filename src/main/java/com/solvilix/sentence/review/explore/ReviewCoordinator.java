package com.solvilix.sentence.review.explore;

import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.ExampleData;
import com.solvilix.sentence.model.IdTextHolder;

import java.util.List;

/**
 * Groups the five views of the review screen with its lifecycle, loading, submit, skip and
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
    void onPause();
    void onResume();

    void recordTime(long seconds, boolean autoPlay, String query);

    void setQuery(String query);

    void reload();

    void setSentences(List<IdTextHolder> sentences);

    void updateExample(Example example);

    void updateState(boolean fromSkip, String query);

    void setTab(int index);

    void reset();

    void setTitleAndBody(String title, String body);

    void submit();

    void skip();

    void loadNext();

    void finish();

    void onDestroy();

    void hideLoading();

    void retry();

    void release();

    void resume();

}
