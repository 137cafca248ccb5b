/*
 * Declares what the grammar stage's page must do. It shows a QuestionData to answer, then an
 * AnswerData that carries the same question with the chosen and right indexes, the right letter,
 * the analysis and the notes. Loading, note refreshes and the end of the stage are signalled
 * through their own calls.
 */
package com.solvilix.biz.elevator.task.grammar.view;

import android.util.Pair;
import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.elevator.task.grammar.page.GrammarEventListener;
import com.solvilix.biz.elevator.task.note.model.NoteModel;

import java.util.List;

/**
 * A grammar question's page: the question to answer, then its answer with the analysis and notes.
 */
public interface GrammarView extends SBMvpViewContract<GrammarEventListener> {

    class QuestionData {
        public String description;
        public String content;
        public List<Pair<String, String>> choices;
    }

    class AnswerData {
        public QuestionData question;
        public int chosenIndex;
        public int rightIndex;
        public String analysis;
        public String rightLetter;
        public List<NoteModel> notes;
    }

    View getContentView();

    void showQuestion(QuestionData question);

    /**
     * isAnimated lets the caller ask for the answer to appear with or without an animation.
     */
    void showAnswer(AnswerData answer, boolean isAnimated);

    void showLoading(boolean cancelable);

    void hideLoading();

    void updateNotes(List<NoteModel> notes);

    void onStageFinished();
}
