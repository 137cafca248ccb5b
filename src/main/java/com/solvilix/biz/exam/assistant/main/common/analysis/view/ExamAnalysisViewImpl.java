/*
 * Implements the analysis screen on top of a loading RecyclerView. The constructor inflates a
 * header with the score ring and count texts, adds it to the list and hooks clicks to the event
 * listener. showSummary fills the header and the adapter from an AnalysisSummary. The open and
 * show methods start other activities through their intent factories. Both exercise openers also
 * finish this activity.
 */
package com.solvilix.biz.exam.assistant.main.common.analysis.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.loading.LoadingRecyclerView;
import com.solvilix.biz.common.divider.DividerDecoration;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.main.common.analysis.activity.ExamAnalysisDetailActivity;
import com.solvilix.biz.exam.assistant.main.common.analysis.activity.ExamAnalysisListActivity;
import com.solvilix.biz.exam.assistant.main.common.analysis.adapter.AnalysisAdapter;
import com.solvilix.biz.exam.assistant.main.common.analysis.cview.ArcProgressView;
import com.solvilix.biz.exam.assistant.main.common.analysis.presenter.AnalysisEventListener;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;
import com.solvilix.biz.exam.assistant.main.listening.ExamListeningExerciseActivity;
import com.solvilix.biz.exam.assistant.main.reading.ExamReadingExerciseTimingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExamAnalysisViewImpl extends SBMvpView<AnalysisEventListener> implements
    ExamAnalysisView {

  private TextView  answerCountText;
  private TextView  rightAnswerCountText;
  private TextView  rankText;
  private TextView allQuestionCountText;
  private TextView scoreText;
  private TextView showAllView;
  private ArcProgressView arcProgressView;
  private LoadingRecyclerView  wrongAnswerList;
  private AnalysisAdapter adapter;

  @Override protected int getIndicatorViewId() {
    return ExamResources.id.exam_analysis_indicator_wrapper;
  }

  /**
   * The header is inflated with a null parent because addHeaderView places it into the list. The
   * header click handlers check getEventListener() for null, because a click can arrive before a
   * listener is attached.
   */
  public ExamAnalysisViewImpl(Activity activity) {
    super(activity);

    // 构造头部视图

    View mHeader = LayoutInflater.from(activity)
        .inflate(ExamResources.layout.biz_exam_layout_analysis_header, null);

    arcProgressView = (ArcProgressView) mHeader.findViewById(ExamResources.id.exam_analysis_right_answer_progress);
    scoreText = (TextView) mHeader.findViewById(ExamResources.id.exam_analysis_score);
    allQuestionCountText = (TextView) mHeader.findViewById(ExamResources.id.exam_analysis_all_question_count);
    answerCountText = (TextView) mHeader.findViewById(ExamResources.id.exam_analysis_answer_count);
    rightAnswerCountText =
        (TextView) mHeader.findViewById(ExamResources.id.exam_analysis_right_answer_count);

    rankText = (TextView) mHeader.findViewById(ExamResources.id.exam_analysis_rank);

    showAllView = (TextView) mHeader.findViewById(ExamResources.id.exam_analysis_show_all_item);
    showAllView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (getEventListener() != null) {
          getEventListener().onWrongAnswersClick();
        }
      }
    });

    // 错题列表
    wrongAnswerList = (LoadingRecyclerView) activity
        .findViewById(ExamResources.id.exam_analysis_wrong_answer_list);

    // The divider is added to the inner RecyclerView returned by getView(), not to the loading
    // wrapper.
    wrongAnswerList.getView().addItemDecoration(new DividerDecoration(activity));

    adapter = new AnalysisAdapter(activity);
    adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position) {
        if (getEventListener() != null) {
          // The position is handed to the adapter's getItem unchanged and also forwarded to the
          // listener.
          AnalysisAdapter.AdapterItem item = (AnalysisAdapter.AdapterItem) adapter.getItem(position);
          getEventListener().onItemClick(item.title, item.userAnswer,
              item.correctAnswer, item.explanation, position);
        }
      }
    });

    wrongAnswerList.addHeaderView(mHeader);
    wrongAnswerList.setAdapter(adapter);
    // The list only shows a fixed summary, so pull-to-refresh is turned off.
    wrongAnswerList.setRefreshEnabled(false);
  }

  @Override public void showSummary(AnalysisSummary summary) {

    // Both values are truncated to int for the ring. Example: score 87.5 of 100 draws 87 of 100,
    // about 313 degrees.
    arcProgressView.setProgress((int) summary.score, (int) summary.totalScore);

    // Whole values print with no decimal: 90.0 shows as "90", 87.5 shows as "87.5".
    String floatFormat = summary.score == (int) summary.score ? "%.0f" : "%.1f";
    scoreText.setText(String.format(Locale.US, floatFormat, summary.score));
    floatFormat = summary.totalScore == (int) summary.totalScore ? "共%.0f分" : "共%.1f分";
    allQuestionCountText.setText(String.format(Locale.US,floatFormat,summary.totalScore));

    answerCountText.setText(String.format(Locale.US, "共 %d 题", summary.questionCount));
    rightAnswerCountText.setText(String.format(Locale.US, "答对 %d 题", summary.correctCount));
    // %% prints a literal percent sign, so 15 becomes "排名 前15%".
    rankText.setText(String.format(Locale.US, "排名 前%d%%", summary.rankPercent));

    List<AnalysisAdapter.AdapterItem> adapterItems = new ArrayList<>();
    for (AnalysisItem item : summary.items) {
      AnalysisAdapter.AdapterItem adapterItem = new AnalysisAdapter.AdapterItem();

      adapterItem.title = item.questionnaireId;
      adapterItem.userAnswer = item.articleId;
      adapterItem.correctAnswer = item.sectionArticleId;
      adapterItem.explanation = item.title;

      adapterItems.add(adapterItem);
    }
    // setData replaces the rows, and notifyDataSetChanged redraws the list, including the header.
    adapter.setData(adapterItems);
    adapter.notifyDataSetChanged();

    // The title is only changed when partTitle is non-empty, so an empty part name keeps the
    // current title. The cast requires the host activity to be a BizActivity.
    if (!TextUtils.isEmpty(summary.partTitle)) {
      ActionBar actionBar = ((BizActivity) getActivity()).getSupportActionBar();
      if (actionBar != null) {
        actionBar.setTitle(summary.partTitle);
      }
    }
  }

  @Override
  public void openAnalysisDetail(String questionnaireId, String sectionArticleId,
      String articleId, String title, int position, ExamMetadata metadata) {
    ExamAnalysisDetailActivity.Data data = new ExamAnalysisDetailActivity.Data(
        questionnaireId, sectionArticleId, articleId, title, position);
    Intent intent = ExamAnalysisDetailActivity.newIntent(
        getActivity(), data, metadata);
    getActivity().startActivity(intent);
  }

  @Override public void showWrongAnswers(AnalysisSummary summary, ExamMetadata metadata) {
    // One Data entry per summary item, in the same order, is passed to the list screen.
    List<ExamAnalysisListActivity.Data> list = new ArrayList<>();
    for (AnalysisItem item : summary.items) {
      list.add(new ExamAnalysisListActivity.Data(
          item.questionnaireId,
          item.sectionArticleId,
          item.articleId,
          item.title,
          item.questionCount));
    }

    Intent intent = ExamAnalysisListActivity.newIntent(getActivity(),
        list, metadata);
    getActivity().startActivity(intent);
  }

  @Override public void openListeningExercise(String sectionArticleId, ExamMetadata metadata) {
    Activity activity = getActivity();
    activity.startActivity(ExamListeningExerciseActivity
        .createIntent(activity,sectionArticleId, metadata));
    // Finishing here means Back from the exercise does not return to this analysis screen.
    activity.finish();
  }

  @Override
  public void openReadingExercise(ExamMetadata metadata, int position, String sectionArticleId) {
    Activity activity = getActivity();
    activity.startActivity(ExamReadingExerciseTimingActivity
        .createIntent(activity,metadata,position,sectionArticleId));
    // Same as the listening case: the analysis screen is closed once the reading exercise starts.
    activity.finish();
  }
}
