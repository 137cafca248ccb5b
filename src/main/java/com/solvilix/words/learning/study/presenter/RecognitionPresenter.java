/*
 * Declares the recognition presenter contract binding StudyModel to an IRecognitionView. A word
 * arrives as a CachedReview with an IRecognitionView.Mode and a next flag. Callers also inject the
 * AudioPlayer and PlayManager, set control mode and boolean states such as auto-play, recognizing,
 * answer shown and finished, and forward resume and pause.
 */
package com.solvilix.words.learning.study.presenter;

import android.view.View;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.learning.study.cache.CachedReview;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.play.PlayManager;
import com.solvilix.words.learning.study.view.IRecognitionView;
import com.solvilix.words.learning.study.widget.StudyControlWidget;

public interface RecognitionPresenter extends PresenterContract<StudyModel, IRecognitionView> {

    View getView();

    void setControlMode(@StudyControlWidget.Mode int mode);

    void setAudioPlayer(AudioPlayer player);

    void setWordData(CachedReview review, @IRecognitionView.Mode int mode, boolean next);

    void setPlayer(PlayManager player);

    void setAutoPlay(boolean autoPlay);

    void setPlayEnabled(boolean enabled);

    void setRecognizing(boolean recognizing);

    void setAnswerShown(boolean shown);

    boolean isPlaying();

    void release();

    void setFinished(boolean finished);

    void onResume();

    void onPause();
}
