/*
 * Maps VocabularyView onto one ChoicePage. Option taps become submitAnswer and the note button
 * becomes onNoteExpand, while QuestionInfo and QuestionViewData are unpacked into the page's
 * showQuestion and showAnswer calls.
 */
package com.solvilix.biz.elevator.task.vocabulary.view;

import android.app.Activity;
import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.elevator.task.note.model.NoteModel;
import com.solvilix.biz.elevator.task.thiz.view.ChoicePage;
import com.solvilix.biz.elevator.task.vocabulary.presenter.VocabularyListener;

import java.util.List;

/**
 * The vocabulary stage's page (built by the task screen's view factory).
 */
public class ElevatorVocabularyViewImpl extends SBMvpView<VocabularyListener> implements VocabularyView {

    private final ChoicePage page;

    public ElevatorVocabularyViewImpl(Activity activity) {
        super(activity);
        page = new ChoicePage(activity, new ChoicePage.Listener() {
            @Override
            public void onChoice(int index) {
                // index is the tapped option's position in labeledChoices.
                getEventListener().submitAnswer(index);
            }

            @Override
            public void onNote() {
                getEventListener().onNoteExpand();
            }
        });
    }

    @Override
    public View getContentView() {
        return page.getView();
    }

    @Override
    public void showQuestionInfo(QuestionInfo info) {
        page.showQuestion(info.description, info.questionContent, info.labeledChoices);
    }

    @Override
    public void showQuestionData(QuestionViewData data, boolean isReset) {
        QuestionInfo info = data.questionInfo;
        // data.questionInfo must not be null, since its fields supply the question part of the
        // answer view.
        page.showAnswer(info.description, info.questionContent, info.labeledChoices, data.chosenIndex,
                data.rightIndex, data.rightLetter, data.analysis, data.notes);
    }

    @Override
    public void showNotes(List<NoteModel> notes) {
        // Redraws only the note list, leaving the options and the analysis as they are.
        page.showNotes(notes);
    }

    @Override
    public void hideNotes() {
        page.hideNotes();
    }
}
