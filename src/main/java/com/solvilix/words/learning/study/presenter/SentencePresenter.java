/*
 * Declares the sentence-list presenter contract binding StudyModel to a WordListView: it exposes
 * the root view, shows a list of CachedReview items and saves a note by id.
 */
package com.solvilix.words.learning.study.presenter;

import android.view.View;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.common.model.NoteContent;
import com.solvilix.words.learning.study.cache.CachedReview;
import com.solvilix.words.learning.study.model.StudyModel;
import com.solvilix.words.learning.study.view.WordListView;

import java.util.List;

public interface SentencePresenter extends PresenterContract<StudyModel, WordListView> {

    View getView();

    void saveNote(long noteId, NoteContent content);

    void showSentences(List<CachedReview> reviews);
}
