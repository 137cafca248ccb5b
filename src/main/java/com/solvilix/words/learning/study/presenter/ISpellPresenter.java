/*
 * Declares the spelling-card presenter contract binding StudyModel to a WordCardView. Callers
 * supply the AudioPlayer, PlayManager and word, then set auto-play, play-enabled, recognizing and
 * control-mode state; isPlaying, release, getView and onResume complete it.
 */
package com.solvilix.words.learning.study.presenter;

import android.view.View;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.play.PlayManager;
import com.solvilix.words.learning.study.view.WordCardView;

public interface ISpellPresenter extends PresenterContract<StudyModel, WordCardView> {

    void setAudioPlayer(AudioPlayer player);

    void setWord(WordDetailBundle data);

    void setPlayer(PlayManager player);

    void setAutoPlay(boolean autoPlay);

    void setControlMode(boolean forward, @mode int mode);

    boolean isPlaying();

    void setPlayEnabled(boolean enabled);

    void setRecognizing(boolean recognizing);

    void release();

    View getView();

    void onResume();

    /**
     * Nested annotation that only marks the mode argument of setControlMode; it declares no
     * elements.
     */
    @interface mode {
    }
}
