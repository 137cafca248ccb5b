/*
 * Declares the listening-panel presenter contract binding StudyModel to a StudyPanelView,
 * implemented by ListenPresenterImpl. Callers inject the AudioPlayer and PlayManager, pass words
 * through setWord, switch panel states with the boolean setters and steer playback with onResume,
 * onPause and release.
 */
package com.solvilix.words.learning.study.presenter;

import android.view.View;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.play.PlayManager;
import com.solvilix.words.learning.study.view.StudyPanelView;
import com.solvilix.words.learning.study.widget.StudyControlWidget;

public interface ListenPresenter extends PresenterContract<StudyModel, StudyPanelView> {
    /**
     * In ListenPresenterImpl this returns the panel inside the bound view, or null while unbound.
     */
    View getView();

    void setControlMode(@StudyControlWidget.Mode int mode);

    void setAudioPlayer(AudioPlayer player);

    void setWord(WordDetailBundle word);

    void setPlayer(PlayManager player);

    void setAutoPlay(boolean autoPlay);

    void setPlayEnabled(boolean enabled);

    void setRecognizing(boolean recognizing);

    boolean isPlaying();

    void release();

    void onResume();

    void onPause();
}
