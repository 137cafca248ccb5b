package com.solvilix.words.learning.vocabularytest;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.words.R;
import com.solvilix.words.common.model.ReviewCounter;
import com.solvilix.words.common.model.VocabularyTestResult;

/**
 * Shows the vocabulary test of VocabularyTestActivity: one word at a time with its definition
 * choices ("不认识" last), the count of words asked and known, and at the end the result's points
 * and comment. Picking the target definition counts the word as known; any other choice as not.
 */
public class VocabularyTestPresenter {

    private final VocabularyTestActivity activity;
    private final TextView progressView;
    private final TextView wordView;
    private final LinearLayout choicesView;
    private final TextView pointsView;
    private final TextView commentView;

    public VocabularyTestPresenter(VocabularyTestActivity activity) {
        this.activity = activity;
        View root = activity.findViewById(R.id.test_view);
        progressView = (TextView) root.findViewById(R.id.vocabulary_test_progress);
        wordView = (TextView) root.findViewById(R.id.vocabulary_test_word);
        choicesView = (LinearLayout) root.findViewById(R.id.vocabulary_test_choices);
        pointsView = (TextView) root.findViewById(R.id.vocabulary_test_points);
        commentView = (TextView) root.findViewById(R.id.vocabulary_test_comment);
    }

    /** Asks the first question. */
    public void start() {
        activity.nextQuestion();
    }

    public void showQuestion(final VocabularyTestActivity.VocabularyTestData data) {
        showProgress();
        wordView.setText(data.content);
        choicesView.removeAllViews();
        for (final VocabularyTestActivity.VocabularyTestData.Meta choice : data.choices) {
            Button button = new Button(activity);
            button.setText(choice.definition);
            button.setAllCaps(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.answerQuestion(data.testId, choice.isTarget);
                    activity.nextQuestion();
                }
            });
            choicesView.addView(button);
        }
    }

    /** Every word is answered: the question goes while the result is computed. */
    public void finishTest() {
        showProgress();
        wordView.setVisibility(View.GONE);
        choicesView.removeAllViews();
    }

    public void showResult(VocabularyTestResult result) {
        pointsView.setText(String.valueOf(result.points));
        pointsView.setVisibility(View.VISIBLE);
        commentView.setText(result.comment);
        commentView.setVisibility(View.VISIBLE);
    }

    /** Statuses as the activity keeps them: 0 (read) not answered, 1 (listen) known, 3 (write) not known. */
    private void showProgress() {
        ReviewCounter stats = activity.getStats();
        int answered = stats.getListenCount() + stats.getWriteCount();
        progressView.setText(String.format("%d / %d  认识 %d", answered, stats.getMaxCount(), stats.getListenCount()));
    }
}
