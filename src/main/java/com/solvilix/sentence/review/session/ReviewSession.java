/*
 * Contract for one review run: it supplies the item list and the current item, steps through
 * items, handles recorded answers and their playback, submits results, tracks first-time hint
 * flags, and reports results and example visibility to listeners.
 */
package com.solvilix.sentence.review.session;

import com.solvilix.sentence.constant.ReviewResult;
import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.ReviewItem;
import com.solvilix.sentence.model.SentenceInfo;

import java.util.List;

public interface ReviewSession {

    interface ResultListener {
        void onResult(boolean isCorrect, String front);
    }

    interface ExampleListener {
        void onExampleShown(Example example);
        void onExampleHidden(Example example);
    }

    List<SentenceInfo> getItems();

    ReviewItem getNextItem();

    boolean hasNextItem();

    boolean isFinished();

    void stopRecording();

    void cancelRecording();

    boolean isRecording();

    void playRecording();

    void submitResult();

    void setResultListener(ResultListener listener);

    void setExampleListener(ExampleListener listener);

    void recordAnswer(String answer, int resultCode);

    void setChoiceMode(boolean choiceMode);

    boolean submitAnswer(long itemId, ReviewResult result, long duration);

    boolean isLastItem();

    boolean isFirstHint();

    void clearFirstHint();

    boolean isFirstScratch();

    void clearFirstScratch();

    void openAppSettings();

    boolean isChoiceMode();

    boolean isLoading();

     /**
      * ReviewController passes these straight to the states, whose canEnter checks branch on mode
      * 1 or 2 and stage 1 or 2.
      */
     int getMode();

     int getStage();

     ReviewItem getCurrentItem();
}
