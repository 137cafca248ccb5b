/*
 * View contract for an explore screen that reports user events through ExploreListener. Through it
 * a presenter drives loading, retry and summary states, hints and answers, notes, timing and
 * progress, level and score, word details, audio, examples, affixes and sentences. Besides
 * getContentView, the presenter's only query back to the view is isReviewing.
 */
package com.solvilix.words.learning.study.view;

import android.view.View;

import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.common.model.AffixesData;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.TextPair;
import com.solvilix.words.learning.study.presenter.listener.ExploreListener;
import com.solvilix.words.learning.study.widget.StudyControlWidget;
import com.solvilix.words.learning.study.widget.example.ExampleListWidget;

import java.util.List;

public interface IExploreView extends SBMvpViewContract<ExploreListener> {

    View getContentView();
    void finishRefresh();
    void setEnabled(boolean enabled);
    void setVisible(boolean visible);

    void showSpinner();
    void showRetry();
    void showExplanation();
    void showSummary();

    void showHint(long id, String answer, String hint);
    void showAnswer(int result, long time, String answer);
    void clearContent();
    void showNextWord();
    void editNote(NoteContent note);
    void removeNote(NoteContent note);
    /**
     * Notes can be edited, removed or added by NoteContent alone, while updateNote also takes an
     * id.
     */
    void updateNote(long id, NoteContent note);
    void addNote(NoteContent note);

    void scrollToTop();

    /**
     * Mode values are tagged with the StudyControlWidget.Mode annotation.
     */
    void setStudyMode(@StudyControlWidget.Mode int mode);
    void setDuration(int duration);
    void setCurrentTime(long time);
    void setProgress(int progress);
    void setElapsedTime(int total, long time);
    void setPageIndex(int index);
    void setShowAnswer(boolean show);
    void setSoundEnabled(boolean show);
    void setLevel(int level);
    void setScore(int score);
    void setDueType(@Due int type);
    void setLocked(boolean locked);
    boolean isReviewing();
    void setRefreshing(boolean refreshing);

    void showCompletion();
    void showEmpty();
    void showWordDetail(StudyPlanConfig config, int type, boolean learned);
    void showMeaning();
    void setAudioState(ExampleListWidget.ExampleData data);
    void resetAudio();

    void showExamples(List<TextPair> examples);
    void showAffixes(long id, String word, AffixesData affixes);
    void showSentence(long id, String sentence, String sound);
    void showNotes(List<NoteContent> primary, List<NoteContent> secondary);

    /**
     * Due is an empty annotation type with no members or meta-annotations of its own, used to tag
     * the int passed to setDueType.
     */
    @interface Due {
    }
}
