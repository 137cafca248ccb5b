/*
 * Declares the word-summary presenter contract binding StudyModel to a SummaryView. It shows a
 * list of CachedReview items, saves notes by id, sets control mode and auto-play, and reports or
 * stops playback through isPlaying and release.
 */
package com.solvilix.words.learning.study.presenter;

import android.view.View;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.words.learning.study.cache.CachedReview;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.view.SummaryView;
import com.solvilix.words.learning.study.widget.StudyControlWidget;

import java.util.List;

public interface WordPresenter extends PresenterContract<StudyModel, SummaryView> {

    View getView();

    void setControlMode(@StudyControlWidget.Mode int mode);

    void saveNote(long noteId, NoteContent content);

    void showWords(List<CachedReview> reviews);

    void setAutoPlay(boolean enabled);

    boolean isPlaying();

    void release();
}
