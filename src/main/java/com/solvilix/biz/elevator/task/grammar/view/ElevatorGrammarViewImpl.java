/*
 * Renders the grammar stage through a ChoicePage: it forwards the page's choice and note taps to
 * the presenter's GrammarEventListener and passes question, answer and note data down to the page.
 * A question shows its description, content and choices. An answer adds the chosen and right
 * indices, the right letter, the analysis and the notes. Loading uses the base view's dialog,
 * which onStageFinished also dismisses.
 */
package com.solvilix.biz.elevator.task.grammar.view;

import android.app.Activity;
import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.elevator.task.grammar.page.GrammarEventListener;
import com.solvilix.biz.elevator.task.note.model.NoteModel;
import com.solvilix.biz.elevator.task.thiz.view.ChoicePage;

import java.util.List;

/**
 * The grammar stage's page (built by the task screen's view factory).
 */
public class ElevatorGrammarViewImpl extends SBMvpView<GrammarEventListener> implements GrammarView {

    private final ChoicePage page;

    public ElevatorGrammarViewImpl(Activity activity) {
        super(activity);
        page = new ChoicePage(activity, new ChoicePage.Listener() {
            @Override
            public void onChoice(int index) {
                // The page's choice index reaches the presenter unchanged.
                getEventListener().onChoiceClick(index);
            }

            @Override
            public void onNote() {
                // The page's note action is handed on as onReport.
                getEventListener().onReport();
            }
        });
    }

    @Override
    public View getContentView() {
        return page.getView();
    }

    @Override
    public void showQuestion(QuestionData question) {
        page.showQuestion(question.description, question.content, question.choices);
    }

    @Override
    public void showAnswer(AnswerData answer, boolean isAnimated) {
        // The question's text is passed again, so the page redraws it with the answer marks.
        page.showAnswer(answer.question.description, answer.question.content, answer.question.choices,
                answer.chosenIndex, answer.rightIndex, answer.rightLetter, answer.analysis, answer.notes);
    }

    @Override
    public void showLoading(boolean cancelable) {
        showLoadingDialog(null, cancelable);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void updateNotes(List<NoteModel> notes) {
        page.showNotes(notes);
    }

    @Override
    public void onStageFinished() {
        // Finishing the stage only closes any open loading dialog.
        dismissLoading();
    }
}
