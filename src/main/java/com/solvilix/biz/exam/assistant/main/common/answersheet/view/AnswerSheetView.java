/*
 * Contract the presenter uses to drive the answer-sheet screen: section grids, intro and
 * error-hint visibility, the option keyboard, per-cell answer updates, highlighting and opening
 * the analysis screen. SectionData and CellData are plain carriers; the implementation turns each
 * CellData into a cell whose label is its content.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.exam.assistant.main.common.answersheet.presenter.AnswerSheetEventListener;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import java.util.List;

/**
 * 答题卡
 */
public interface AnswerSheetView extends SBMvpViewContract<AnswerSheetEventListener> {

    void showSections(List<SectionData> sections);

    void setIntroVisible(boolean visible);

    void setErrorHintVisible(boolean visible);

    void showKeyboard(List<String> options);

    // 填写答案，回写到具体section 的 cell 填充数值
    void updateAnswer(int sectionIndex, int sectionCellIndex, String answer);

    // 打开分析页面
    void openAnalysis(ExamMetadata examMetadata, String answerSheetId);

    /**
     * The implementation compares this index with each visible section's adapter position.
     */
    void highlightIndex(int index);

    class SectionData {
        public String title;
        public List<CellData> cells;
    }

    class CellData {
        public String content;
        public String answer;
    }

}
