/*
 * Callbacks from the answer sheet view to its presenter: submit, question selection and answer
 * choice.
 */
package com.solvilix.biz.exam.training.training.thiz.answersheet.presenter;

import com.solvilix.tools.mvp.Marker;

public interface AnswerSheetEventListener extends Marker {
    void onSubmitRequested();

    void onQuestionSelected(int sectionIndex, int questionIndex);

    void onAnswerChanged(int choiceIndex, String choiceValue);
}
