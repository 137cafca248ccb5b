/*
 * Adds a vertical panel to the container with the question, a hidden hint, the input field, submit
 * and hint buttons, and a feedback line, and reports to the WordInputView component. setBundle
 * resets the card for a new word and stores the expected answer in word. Submit trims the input
 * and passes it to checkAnswer; true hides the keyboard, false clears the input. The other methods
 * let the component set hint, feedback, input and button visibility between checks.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.learning.main.contract.WordInputView;
import com.solvilix.words.learning.main.view.WordPracticeView;

/**
 * The spelling card, built in its container: the word's Chinese meaning, an input for the word,
 * a submit button that has the component check the spelling, a hint button, and feedback.
 */
public class SpellingInputViewImpl extends AbstractLoadingView<WordInputView> implements WordPracticeView {

    private View root;
    private TextView questionView;
    private TextView hintView;
    private EditText inputView;
    private Button submitButton;
    private TextView feedbackView;
    /**
     * The expected answer for the current card. It is empty until setBundle runs and is never
     * null, so showFeedback and checkAnswer never get null from it.
     */
    private String word = "";

    public SpellingInputViewImpl(Activity activity, View container) {
        super(activity);
        root = container;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        questionView = new TextView(activity);
        hintView = new TextView(activity);
        inputView = new EditText(activity);
        submitButton = new Button(activity);
        submitButton.setText("确定");
        Button hintButton = new Button(activity);
        hintButton.setText("提示");
        feedbackView = new TextView(activity);
        panel.addView(questionView);
        panel.addView(hintView);
        panel.addView(inputView);
        panel.addView(submitButton);
        panel.addView(hintButton);
        panel.addView(feedbackView);
        ((ViewGroup) container).addView(panel);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() == null) {
                    return;
                }
                // Trimming stops leading or trailing spaces from counting against the answer: "
                // apple " is checked as "apple".
                String text = inputView.getText().toString().trim();
                // The stored word is passed as both of the expected arguments, and the final true
                // is passed unchanged; the component decides what they mean.
                if (getComponent().checkAnswer(text, word, word, true)) {
                    getComponent().hideKeyboard();
                } else {
                    getComponent().clearInput();
                }
            }
        });
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint is shown here first and only then is the component asked for the
                // keyboard, so the hint appears even when no component is attached.
                setHintVisible(true);
                if (getComponent() != null) {
                    getComponent().showKeyboard();
                }
            }
        });
    }

    @Override
    public void setBundle(WordDetailBundle bundle) {
        StudyPlanConfig config = bundle.getConfig();
        // The expected answer comes from the config's description, and a null description becomes
        // the empty string.
        word = config.getDescription() != null ? config.getDescription() : "";
        // The question is the config's word ids joined with a full-width semicolon: ids [a, b]
        // show as "a；b".
        questionView.setText(TextUtils.join("；", config.getWordIds()));
        // Clears hint, feedback and input, enables the input again and hides the hint, so nothing
        // from the last word carries over; feedback visibility stays as setAnswerVisible last set
        // it.
        hintView.setText("");
        feedbackView.setText("");
        inputView.setText("");
        inputView.setEnabled(true);
        hintView.setVisibility(View.GONE);
    }

    @Override
    public void setWordText(String text) {
        feedbackView.setText(text);
    }

    @Override
    public void setHint(String hint) {
        hintView.setText(hint);
    }

    @Override
    public boolean isHintVisible() {
        // Read from the view itself, so it reflects every setHintVisible call, including the one
        // made by the hint button.
        return hintView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setHintVisible(boolean visible) {
        hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        inputView.setEnabled(enabled);
    }

    @Override
    public void showInput() {
        inputView.setVisibility(View.VISIBLE);
        inputView.requestFocus();
    }

    @Override
    public void resetInput() {
        inputView.setText("");
    }

    @Override
    public void showFeedback() {
        // Shows the expected answer in the feedback line and forces the line visible, overriding
        // an earlier setAnswerVisible(false).
        feedbackView.setText(word);
        feedbackView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearFeedback() {
        feedbackView.setText("");
    }

    @Override
    public void showPending() {
        feedbackView.setText("再想想");
    }

    @Override
    public void setAnswerVisible(boolean visible) {
        feedbackView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitVisible(boolean visible) {
        submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisible(boolean visible) {
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void release() {
        // Clears only the typed text; the stored word and the click listeners stay.
        inputView.setText("");
    }
}
