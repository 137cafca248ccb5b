/*
 * Shows one question at a time using the option rows already in the layout, and reports the
 * position of a tapped row to the listener. The question data is stored by setRetryListener and
 * must be set before showQuestion reads it. After that, showQuestion resets every row, markOption
 * colors one row, and showProgress moves the progress bar forward.
 */
package com.solvilix.words.pretest.view;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.tools.media.MediaRequest;
import com.solvilix.words.R;
import com.solvilix.words.misc.helper.SoundPlayer;
import com.solvilix.words.pretest.PretestProgressView;
import com.solvilix.words.pretest.presenter.PretestViewListener;

/**
 * 摸底测试 -> 进行中页面.
 */
public class PretestInProgressView extends AbstractLoadingView<PretestViewListener> {

    private View layout;
    private PretestProgressView progressView;
    private TextView wordView;
    private LinearLayout optionContainer;
    private SoundPlayer audioPlayer;
    /**
     * Question data supplied by setRetryListener; showQuestion needs it to be set first.
     */
    private IPretestView.PretestData page;

    public PretestInProgressView(Activity activity) {
        super(activity);
        audioPlayer = SoundPlayer.getInstance(activity);
        layout = activity.findViewById(R.id.pretest_in_progress_layout);
        progressView = (PretestProgressView) activity.findViewById(R.id.pretest_progress_view);
        wordView = (TextView) activity.findViewById(R.id.pretest_vocabulary_word);
        optionContainer = (LinearLayout) activity.findViewById(R.id.pretest_in_progress_item_container);
    }

    public void setVisible(boolean visible) {
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible && audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void setRetryListener(IPretestView.PretestData data) {
        page = data;
        // The index field of the supplied data becomes the progress total.
        progressView.setTotal(data.index);
    }

    public void showProgress(boolean showAnim) {
        // The flag goes to recordAnswer and also decides whether the correct-answer sound plays;
        // false plays nothing here.
        progressView.recordAnswer(showAnim);
        if (showAnim) {
            playCorrectSound();
        }
    }

    private void playCorrectSound() {
        MediaRequest request = new MediaRequest.Builder()
                .setAssetName("correct.m4a")
                .build();
        audioPlayer.playMedia(request);
    }

    /**
     * 标记选项的对错.
     */
    public void markOption(int choiceIndex, boolean correct) {
        // Indexes outside the rows, such as -1 or a value equal to the row count, are ignored.
        if (choiceIndex >= 0 && choiceIndex < optionContainer.getChildCount()) {
            View optionView = optionContainer.getChildAt(choiceIndex);
            // This local hides the optionContainer field, so from here on the name means the row's
            // inner background view, not the list of rows.
            View optionContainer = optionView.findViewById(R.id.pretest_vocabulary_word_option_container);
            View optionWrong = optionView.findViewById(R.id.pretest_vocabulary_word_option_wrong_img);
            if (correct) {
                optionContainer.setBackgroundResource(R.color.color_efe_white_233_green);
            } else {
                optionContainer.setBackgroundResource(R.color.color_base_bg3);
            }
            optionWrong.setVisibility(correct ? View.GONE : View.VISIBLE);
        }
    }

    public void showQuestion(int index) {
        IPretestView.PretestData.Question2 item = page.questions.get(index);
        wordView.setText(item.word); // 单词
        // Row i shows the number i+1. With four rows, rows 0 to 2 take options 0 to 2 and row 3
        // becomes the fixed do-not-know choice, so item.options needs at least the row count minus
        // one entries.
        for (int i = 0; i < optionContainer.getChildCount(); i++) {
            View optionView = optionContainer.getChildAt(i);
            final View optionContainer = optionView.findViewById(R.id.pretest_vocabulary_word_option_container);
            View optionWrong = optionView.findViewById(R.id.pretest_vocabulary_word_option_wrong_img);
            TextView optionIndex = (TextView) optionView.findViewById(R.id.pretest_vocabulary_word_option);
            TextView optionText = (TextView) optionView.findViewById(R.id.pretest_vocabulary_word_option_content);
            View optionLine = optionView.findViewById(R.id.pretest_vocabulary_word_option_line);

            // The row index is stored as a tag and read back on click, so the listener gets the
            // zero-based position of the tapped row.
            optionContainer.setTag(i);
            optionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getComponent() != null) {
                        final int tag = (Integer) optionContainer.getTag();
                        getComponent().onChoiceSelected(tag);
                    }
                }
            });
            // Resetting the background and hiding the wrong mark clear whatever markOption set for
            // the previous question.
            optionContainer.setBackgroundResource(R.drawable.bg_pretest_choices); // 重置选项状态
            optionWrong.setVisibility(View.GONE); // 隐藏x号图标

            optionIndex.setText(String.valueOf(i + 1)); // 选项序号

            if (i == this.optionContainer.getChildCount() - 1) { // 最后一个选项为"不认识"
                optionText.setText("不认识"); // 选项释义标题
                optionLine.setVisibility(View.INVISIBLE);
            } else {
                // Option text is parsed as HTML, so markup in the option string is rendered and
                // not shown as plain text.
                optionText.setText(Html.fromHtml(item.options.get(i))); // 选项释义标题
                optionLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only stops the sound player.
     */
    public void focusPasswordInput() {
        audioPlayer.stop();
    }
}
