/*
 * One status tab's UI. It inflates a layout with an exam RecyclerView and an empty-state panel,
 * and switches between them depending on the data it receives. Article clicks in the adapter
 * become showTrainingInfo calls on the listener. The review openers start another app through a
 * custom-scheme URI, and fall back to that app's market page if starting it throws. The inflated
 * root is handed out through getRootView for the pager to place.
 */
package com.solvilix.biz.exam.assistant.training.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.model.TrainingExamInfo;
import com.solvilix.biz.exam.assistant.training.adapter.ExamListAdapter;
import com.solvilix.biz.exam.assistant.training.presenter.TrainingBookView;
import com.solvilix.biz.exam.assistant.training.view.TrainingExamListView;

import java.util.List;
import java.util.Locale;

public class TrainingExamListViewImpl extends SBMvpView<TrainingBookView> implements TrainingExamListView {

    // root view
    private View rootView;

    private View emptyContainer;
    private TextView emptyInfoText;
    private ImageView emptyImage;
    private RecyclerView examRecyclerView;

    private ExamListAdapter examAdapter;

    public TrainingExamListViewImpl(Activity host) {
        super(host);
        // Inflated with no parent, so the view stays unattached until the pager adds it in
        // instantiateItem.
        rootView = LayoutInflater.from(getActivity()).inflate(ExamResources.Layout.biz_exam_layout_training_exam_detail, null);

        emptyContainer = rootView.findViewById(ExamResources.Id.no_training_container);
        emptyInfoText = (TextView) rootView.findViewById(ExamResources.Id.no_training_info);
        emptyImage = (ImageView) rootView.findViewById(ExamResources.Id.no_training_image);
        examRecyclerView = (RecyclerView) rootView.findViewById(ExamResources.Id.exam_list);
        examRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        examAdapter = new ExamListAdapter(getActivity());
        examRecyclerView.setAdapter(examAdapter);
        // The click is forwarded only once a listener has been set; the list presenter sets it in
        // onCreate.
        examAdapter.setListener(new ExamListAdapter.ExamItemClickListener() {
            @Override
            public void onArticleClick(String examId, String articleId) {
                if (getEventListener() != null) {
                    getEventListener().showTrainingInfo(examId, articleId);
                }
            }
        });
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void showWrongExams(List<TrainingExamInfo> wrongExams) {
        // Only a non-null empty list shows the empty panel; a null list skips this branch and goes
        // to showExamList.
        if (wrongExams != null && wrongExams.isEmpty()) {
            emptyImage.setBackgroundResource(ExamResources.Drawable.biz_exam_icon_no_wrong_training);
            emptyInfoText.setText(ExamResources.Strings.biz_exam_text_no_wrong_training);
            examRecyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            return;
        }
        showExamList(wrongExams);
    }

    @Override
    public void showCorrectExams(List<TrainingExamInfo> correctExams) {
        // Same rule as showWrongExams; only the image and text differ.
        if (correctExams != null && correctExams.isEmpty()) {
            examRecyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            emptyImage.setBackgroundResource(ExamResources.Drawable.biz_exam_icon_no_correct_training);
            emptyInfoText.setText(ExamResources.Strings.biz_exam_text_no_correct_training);
            return;
        }
        showExamList(correctExams);
    }

    @Override
    public void showUnfinishedExams(List<TrainingExamInfo> unfinishedExams) {
        // Same rule again, using the unfinished-exam image and text.
        if (unfinishedExams != null && unfinishedExams.isEmpty()) {
            examRecyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            emptyImage.setBackgroundResource(ExamResources.Drawable.biz_exam_icon_no_unfinished_training);
            emptyInfoText.setText(ExamResources.Strings.biz_exam_text_no_unfinished_training);
            return;
        }
        showExamList(unfinishedExams);
    }

    @Override
    public void openListenReview(long bookId, String articleId) {
        // Locale.US keeps the digits of bookId in ASCII. The format fills in the bookId and
        // articleId query values.
        String url = String.format(Locale.US, "shanbaylisten://solvilix.com/listen/course/review/?bookId=%d&articleId=%s", bookId, articleId);
        // startActivity throws when no installed app handles the URI scheme, and the catch then
        // sends the user to the market page for the listen app.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            openMarket("com.solvilix.listen");
        }
    }

    @Override
    public void openReaderReview(long bookId, String articleId) {
        // Here %s formats the long bookId as the same decimal digits that %d would give.
        String url = String.format(Locale.US, "shanbayreader://solvilix.com/read/article/review/?bookId=%s&articleId=%s", bookId, articleId);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            openMarket("com.solvilix.reader");
        }
    }

    @Override
    protected int getIndicatorViewId() {
        return ExamResources.Id.indicator_wrapper;
    }

    /**
     * Opens the market details page for the package. If no app can handle the market URI, the
     * exception is swallowed and nothing happens.
     */
    private void openMarket(String pkg) {
        try {
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            // 没有应用市场时忽略
        }
    }

    /**
     * Hides the empty panel and shows the list, undoing any empty state left by an earlier load of
     * this same view.
     */
    private void showExamList(List<TrainingExamInfo> exams) {
        emptyContainer.setVisibility(View.GONE);
        examRecyclerView.setVisibility(View.VISIBLE);
        examAdapter.setData(exams);
    }
}
