/*
 * Declares the presenter contract for an explore screen, tying StudyModel to an IExploreView
 * through PresenterContract. Callers inject the AudioPlayer and PlayManager, set a word together
 * with its note id, and set control mode, auto-play and play-enabled flags. They also forward
 * resume, pause and destroy events, while release and isPlaying cover playback.
 */
package com.solvilix.words.learning.study.presenter;

import android.view.View;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.play.PlayManager;
import com.solvilix.words.learning.study.view.IExploreView;
import com.solvilix.words.learning.study.widget.StudyControlWidget;

public interface ExplorePresenter extends PresenterContract<StudyModel, IExploreView> {

    View getView();

    void setControlMode(@StudyControlWidget.Mode int mode);

    void setWordNote(long noteId, WordDetailBundle word);

    void setAudioPlayer(AudioPlayer player);

    void setPlayer(PlayManager player);

    void setAutoPlay(boolean autoPlay);

    void setPlayEnabled(boolean enabled);

    void release();

    boolean isPlaying();

    void onResume();

    void onPause();

    void onDestroy();
}
