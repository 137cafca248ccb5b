/*
 * Defines what the answer sheet screen shows: grouped answer slots, a choice keyboard, the current
 * question, answers as they are filled, a submit button with its confirmation, and the analysis
 * page. User actions go back through an AnswerSheetEventListener.
 */
package com.solvilix.biz.exam.training.training.thiz.answersheet.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.training.thiz.answersheet.presenter.AnswerSheetEventListener;

import java.util.List;

/**
 * 答案卡接口
 */

public interface AnswerSheetView extends SBMvpViewContract<AnswerSheetEventListener> {

  void setCurrentItem(int currentItem);

  void fillAnswer(int sectionIndex, int questionIndex, String answer);

  void openAnalysis(PartMetaData metaData);

  void showSections(List<AnswerSheetPart> sections);

  void showSubmitButton();

  void confirmSubmit(int unCompleteSections);

  void showKeyboard(List<String> tags);

  class AnswerSheetPart {
    public String title;
    public List<AnswerSlot> sections;
  }

  class AnswerSlot {
    public String label;
    public String answer;
  }
}
