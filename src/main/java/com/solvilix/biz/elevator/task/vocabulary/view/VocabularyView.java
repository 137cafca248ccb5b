/*
 * Declares the contract the vocabulary presenter drives. The presenter hands over a QuestionInfo
 * to show the question, then a QuestionViewData to show the answer state, and shows or hides the
 * notes on their own.
 */
package com.solvilix.biz.elevator.task.vocabulary.view;

import android.util.Pair;
import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.elevator.task.note.model.NoteModel;
import com.solvilix.biz.elevator.task.vocabulary.presenter.VocabularyListener;

import java.util.List;

/**
 * A vocabulary question's page: the question to answer, then its answer with the analysis and
 * notes.
 */
public interface VocabularyView extends SBMvpViewContract<VocabularyListener> {

    class QuestionInfo {
        public String description;
        public String questionContent;
        public List<Pair<String, String>> labeledChoices;
    }

    /**
     * Holds everything the answer view needs in one object: the question again, the chosen and
     * right indices, the right letter, the analysis text and the notes list.
     */
    class QuestionViewData {
        public QuestionInfo questionInfo;
        public int chosenIndex;
        public int rightIndex;
        public String analysis;
        public String rightLetter;
        public List<NoteModel> notes;
    }

    View getContentView();

    void showQuestionInfo(QuestionInfo questionInfo);

    void showQuestionData(QuestionViewData data, boolean isReset);

    void showNotes(List<NoteModel> notes);

    void hideNotes();
}
