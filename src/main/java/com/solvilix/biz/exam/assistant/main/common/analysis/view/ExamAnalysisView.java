/*
 * Contract for the exam analysis screen: show the score summary and open the detail, wrong-answer
 * list or original listening or reading exercise. The presenter calls these methods, and user
 * actions go back through AnalysisEventListener.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.exam.assistant.main.common.analysis.presenter.AnalysisEventListener;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import java.util.List;

public interface ExamAnalysisView extends SBMvpViewContract<AnalysisEventListener> {
  /**
   * Score header data plus the list rows shown under it; score and totalScore may be fractional.
   */
  class AnalysisSummary {
    public String partTitle;
    public List<AnalysisItem> items;

    public int questionCount;
    public int correctCount;
    /**
     * Shown as "排名 前N%", so it is the percentage bucket of the user's rank.
     */
    public int rankPercent;

    public float score;
    public float totalScore;
  }

  /**
   * One analysis row; questionCount is passed on to the wrong-answer list screen.
   */
  class AnalysisItem {
    public String questionnaireId;
    public String sectionArticleId;
    public String articleId;
    public String title;
    public int questionCount;
  }

  /**
   * 显示分数
   */
  void showSummary(AnalysisSummary summary);

  /**
   * 查看错题解析
   */
  void openAnalysisDetail(String questionnaireId, String sectionArticleId,
      String articleId, String title, int position, ExamMetadata metadata);

  /**
   * 查看错题列表
   */
  void showWrongAnswers(AnalysisSummary summary, ExamMetadata metadata);

  /**
   * 查看原文——听力
   */
  void openListeningExercise(String sectionArticleId, ExamMetadata metadata);

  /**
   * 查看原文——阅读
   */
  void openReadingExercise(ExamMetadata metadata, int position, String sectionArticleId);
}
