/*
 * Declares the note presenter contract binding StudyModel to a LoadingView2: load a note, save one
 * under its id, save and restore state through an Android Bundle, take an AudioPlayer, follow
 * resume, pause and destroy, and release for cleanup.
 */
package com.solvilix.words.learning.study.presenter;

import android.os.Bundle;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.words.common.media.audio.AudioPlayer;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.view.LoadingView2;

public interface NotePresenter extends PresenterContract<StudyModel, LoadingView2> {

    void loadNote();

    void saveNote(long noteId, NoteContent note);

    void restoreState(Bundle savedInstanceState);

    void setAudioPlayer(AudioPlayer player);

    void saveState(Bundle outState);

    void release();

    void onResume();

    void onPause();

    void onDestroy();
}
