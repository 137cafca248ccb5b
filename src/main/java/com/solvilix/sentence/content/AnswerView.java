/*
 * A single-line input for one blank of a sentence exercise, checked against its WrappedText as the
 * user types. A TextWatcher colours the field green, pink or neutral by whether the typed text
 * equals the word, strays from it or is a prefix of it. The same watcher auto-fills non-letter
 * characters that follow a correct prefix and calls the correct-listener once the full word is
 * typed. A wrapped InputConnection turns a backspace on an empty field into a move to the field on
 * the left, and submitAnswer locks in a correct answer by writing the word's exact text. setWord
 * must be called before the check methods, and it also enables the field, which starts disabled.
 */
package com.solvilix.sentence.content;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.solvilix.sentence.R;
import com.solvilix.sentence.parts.WrappedText;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class AnswerView extends EditText {
    private WrappedText word;
    /**
     * Listener order matters: beforeTextChanged stores the old length, onTextChanged auto-fills
     * only when the text grew, and afterTextChanged recolours and may report a correct answer.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (word != null && s.length() > 0) {
                String text = s.toString().trim().toLowerCase(Locale.US);
                String answer = word.getText().toLowerCase(Locale.US);
                // Auto-fill runs only when the typed text is a case-insensitive prefix of the
                // word, the edit added characters (so deleting never re-fills), and at least two
                // characters of the word remain untyped.
                if (answer.startsWith(text) && previousLength < s.toString().length() && word.getText().length() - 1 > s.toString().length()) {
                    // The character right after the typed prefix; e.g. for the word "don't" with
                    // "don" typed it is the apostrophe, so the field becomes "don'" with the
                    // cursor after it, and the loop stops at the letter t.
                    char lastChar = word.getText().charAt(s.length());
                    int length = s.length();
                    // auto-fill the non-letter characters that follow the typed prefix
                    while (!isLetter(lastChar) && length <= word.getText().length()) {
                        setText(word.getText().subSequence(0, length + 1));
                        setSelection(length + 1);
                        length++;
                        // Stops before charAt would run past the end when the word ends in
                        // non-letters.
                        if (length >= word.getText().length()) {
                            break;
                        }
                        lastChar = word.getText().charAt(length);
                    }
                }
            }
        }

        // Length before the current edit, kept so onTextChanged can tell typing from deleting.
        private int previousLength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (word != null && s.length() > 0) {
                String text = s.toString().trim().toLowerCase(Locale.US);
                String answer = word.getText().toLowerCase(Locale.US);
                // Matching ignores case and surrounding spaces in the typed text, but the word
                // itself is not trimmed.
                if (answer.startsWith(text)) {
                    if (answer.equals(text))
                        showCorrect();
                    else
                        showDefault();
                } else {
                    showWrong();
                }

                // Fires only when the typed text equals the word and this change was not the
                // reveal done by submitAnswer.
                if (StringUtils.equals(text, answer) && !suppressCorrect && correctListener != null) {
                    correctListener.onAnswerCorrect();
                }

            } else {
                showDefault();
            }

            // The suppression covers just one afterTextChanged call; the initial true value
            // likewise mutes the first change after construction.
            suppressCorrect = false;
        }
    };

    OnAnswerFocusListener answerFocusListener;
    private OnAnswerCorrectListener correctListener;

    private void showCorrect() {
        setTextColor(getResources().getColor(R.color.color_298_green));
        setBackgroundResource(R.drawable.biz_sentence_bg_review_right);
    }

    private void showWrong() {
        setTextColor(getResources().getColor(R.color.color_e48_pink));
        setBackgroundResource(R.drawable.biz_sentence_bg_review_wrong);
    }

    public void showDefault() {
        setTextColor(getResources().getColor(R.color.color_base_text2));
        setBackgroundResource(R.drawable.biz_sentence_bg_review_test);
    }

    private void showRevealed() {
        setTextColor(getResources().getColor(R.color.color_298_green));
        setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Only ASCII letters count, so digits, accented letters and punctuation are all auto-filled.
     */
    private boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public AnswerView(Context context) {
        super(context);
        addTextChangedListener(textWatcher);
        // Stays disabled until setWord supplies a word to check against.
        setEnabled(false);
        setSingleLine();
        // Installs the internal handler that forwards focus changes and arms the backspace jump;
        // outside listeners register through the OnAnswerFocusListener overload instead.
        setOnFocusChangeListener(focusChangeListener);
    }

    public void setWord(WrappedText word) {
        this.word = word;
        // Clearing the text re-runs the watcher, which sees an empty field and shows the neutral
        // style.
        setText("");
        setEnabled(true);
        showDefault();
    }

    public WrappedText getWord() {
        return word;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        if (ic != null) {
            // Wrapping the editor connection lets sendKeyEvent see delete keys before the field
            // handles them.
            return new AnswerInputConnection(ic, true);
        } else {
            return null;
        }
    }

    /**
     * Event time of the last delete released on an empty field; -1 means none pending, -2 means
     * focus arrived while the field was empty, so the first delete may jump at once.
     */
    private long backspaceTime = -1;

    private class AnswerInputConnection extends InputConnectionWrapper {

        public AnswerInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // A delete press on an empty field is swallowed; on a non-empty one it cancels any
                // pending jump.
                if (getText().length() == 0) {
                    return false;
                } else {
                    backspaceTime = -1;
                }
            }
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (getText().length() == 0) {
                    long result = Math.abs(backspaceTime - event.getEventTime());
                    // Jumps left on a delete released on an empty field more than 150 ms after the
                    // recorded one, or at once after the -2 mark; e.g. releases at 1000 and 1100
                    // ms only record times, and one at 1300 ms would then jump.
                    if ((backspaceTime != -1 && result > 150) || (backspaceTime == -2)) {
                        // focusSearch honours the nextFocusLeftId that AnswerViewManager sets, so
                        // this reaches the previous blank.
                        View focusedView = focusSearch(View.FOCUS_LEFT);
                        if (focusedView != null && focusedView instanceof AnswerView) {
                            AnswerView av = (AnswerView) focusedView;
                            av.requestFocus();
                            av.setSelection(av.getText().length());
                            backspaceTime = -1;
                        }
                    } else {
                        backspaceTime = event.getEventTime();
                    }
                    // The release is not passed on to the empty field.
                    return false;
                } else {
                    backspaceTime = -1;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean finishComposingText() {
            return super.finishComposingText();
        }
    }

    /**
     * When true, the next afterTextChanged call does not notify the correct-listener.
     */
    private boolean suppressCorrect = true;

    public boolean submitAnswer() {
        if (isAnswerCorrect()) {
            // Set before setText so the reveal, though it makes the text equal the word, does not
            // fire onAnswerCorrect again.
            suppressCorrect = true;
            // Replaces the user's spelling with the word's own case, e.g. typed "HELLO " becomes
            // "Hello" when that is the word.
            setText(word.getText());
            showRevealed();
            return true;
        } else {
            showWrong();
            return false;
        }
    }

    public boolean isAnswerCorrect() {
        // Trims the typed text and ignores case; needs a word set by setWord.
        return getText().toString().trim().equalsIgnoreCase(word.getText());
    }

    OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean isFocus) {
            if (answerFocusListener != null) {
                answerFocusListener.onAnswerFocusChange(v, isFocus);
            }
            // Arms an immediate backspace jump when focus lands on a blank that is still empty.
            if (isFocus && getText().length() == 0) {
                backspaceTime = -2;
            }
        }
    };

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    interface OnAnswerFocusListener {
        void onAnswerFocusChange(View view, boolean isFocus);
    }

    /**
     * Overload of the View method name that stores a listener called from the internal focus
     * handler, leaving the View-level listener in place.
     */
    public void setOnFocusChangeListener(OnAnswerFocusListener answerFocusListener) {
        this.answerFocusListener = answerFocusListener;
    }

    public interface OnAnswerCorrectListener {
        void onAnswerCorrect();
    }

    public void setOnAnswerCorrectListener(OnAnswerCorrectListener listener) {
        this.correctListener = listener;
    }
}
