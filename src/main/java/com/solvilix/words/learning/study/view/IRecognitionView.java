/*
 * View contract for a recognition exercise. The presenter starts timing and audio, shows the word
 * with its phonetic, roots, meaning, choices or translation, controls input and submission, and
 * reads back whether the answer was correct. Events go out through RecognitionEventListener.
 */
package com.solvilix.words.learning.study.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.common.model.RootsRepresentative;
import com.solvilix.words.learning.study.presenter.listener.RecognitionEventListener;
import com.solvilix.words.learning.study.widget.StudyControlWidget;

import java.util.List;

public interface IRecognitionView extends SBMvpViewContract<RecognitionEventListener> {

    void startTimer();
    void playAudio();
    void setFocusable(boolean focusable);
    void playSound();
    void showNext();
    void hideAnswer();
    void setHintVisible(boolean visible);
    void setProgressVisible(boolean visible);
    void clearInput();
    void showKeyboard();
    void setStatus(@Status int status);
    void finishRefresh();

    void setRecognitionMode(@Mode int mode);
    void showWord(String word);
    void showPhonetic(String word, String phonetic);
    void showRoots(String relation, String rootsDesc, List<RootsRepresentative> representatives);
    void showMeaning(String phonetic, String meaning, boolean playAudio);
    void showChoices(String phonetic, String word, boolean canShowChoices, boolean shouldShowDelay);
    void setInputEnabled(boolean enabled);
    /**
     * The display mode uses StudyControlWidget.Mode, unlike setRecognitionMode, which uses the
     * nested Mode annotation.
     */
    void setDisplayMode(@StudyControlWidget.Mode int mode);
    void showTranslation(String translation);

    void setSubmitEnabled(boolean enabled);

    boolean isAnswerCorrect();

    View getContentView();

    /**
     * Status and Mode are empty annotation types that tag the int parameters of setStatus and
     * setRecognitionMode without declaring any values.
     */
    @interface Status {
    }

    @interface Mode {
    }
}
