/*
 * Callbacks from the answer sheet view: first a question is picked, then a choice is entered for
 * it.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.presenter;

import com.solvilix.tools.mvp.Marker;

public interface AnswerSheetEventListener extends Marker {

    void onQuestionSelected(int sectionIndex, int questionIndex);

    void onAnswerChanged(int choiceIndex, String choice);

}
