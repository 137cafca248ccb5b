/*
 * View contract for a learning page. Callers push progress as a percent, the loading state, note
 * content, answer visibility and word changes to it. The page reports whether it is completed. A
 * TracerHolder passed to setTracerHolder exposes a WordsSequenceTracer and lets callers switch
 * that tracer's visibility and enabled state.
 */
package com.solvilix.words.learning.main.view2;

import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.biz.common.presenter.BaseView;
import com.solvilix.words.learning.utils.WordsSequenceTracer;

public interface LearningPageView extends BaseView {

    void setTracerHolder(TracerHolder holder);

    void showProgress(int percent);

    void showLoading();

    boolean isCompleted();

    void playAudio();

    void showNoteContent(NoteContent content);

    void showAnswer();

    void hideAnswer();

    void showReview();

    void showNextWord();

    void refreshWordView();

    interface TracerHolder {

        WordsSequenceTracer getTracer();

        void setTracerVisible(boolean visible);

        void setTracerEnabled(boolean enable);
    }
}
