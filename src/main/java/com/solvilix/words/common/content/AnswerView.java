/*
 * Single-line text field where the user types one hidden word. It colors its text and a drawn
 * underline as the input is checked against that word. A TextWatcher does the checking: a wrong
 * prefix turns the field red, a full case-insensitive match turns it green, and anything else
 * keeps the normal color. Non-letter characters that follow a typed prefix are filled in
 * automatically. A wrapped InputConnection watches Delete on an empty field and moves focus to the
 * AnswerView on its left. The view stays disabled until setWord gives it a word, and subclasses
 * supply the click listener attached in the wrong state.
 */
package com.solvilix.words.common.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.solvilix.util.DensityUtil;
import com.solvilix.words.R;

import java.util.Locale;

public abstract class AnswerView extends EditText {
    private int wrongColor;
    private int correctColor;
    private int normalColor;

    private Context context;
    private int underlineWidth;
    private PositionedItem word;
    /**
     * Installed as the background by resetState; its color follows the answer state, and
     * showAnswerIfCorrect replaces it with a transparent background.
     */
    private BottomLineDrawable underline;
    private boolean skipNextChange = true;
    FocusListener focusListener;
    RightListener rightListener;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captured before each edit so onTextChanged can tell whether the text grew (a
            // character typed) or shrank (a deletion).
            lastLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (word == null || s.length() <= 0)
                return;
            String str = s.toString().trim().toLowerCase(Locale.US);
            String wordName = word.getName().toLowerCase(Locale.US);
            if (wordName.startsWith(str)) {
                // Auto-fill runs only when the text grew, so deleting back over a hyphen does not
                // put it straight back.
                if (lastLength < s.length()) { // user input new letter
                    int answerLen = word.getName().length();
                    if (answerLen > s.length()) { // has hint to show
                        // Copies each non-letter of the answer that follows the typed text,
                        // stopping at the next letter; each setText re-enters this watcher.
                        // Example: answer "ice-cream", typed "ice" (3 chars): index 3 is '-', so
                        // the text becomes "ice-" with the cursor at 4; index 4 is 'c', so the
                        // loop stops.
                        for (int i = s.length(); i < answerLen; i++) {
                            if (isLetter(word.getName().charAt(i))) {
                                break;
                            }
                            setText(word.getName().subSequence(0, i + 1));
                            setSelection(i + 1);
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!skipNextChange) {
                skipNextChange = true;
                return;
            }
            if (word == null || s.length() <= 0) {
                resetState();
                return;
            }
            String str = s.toString().trim().toLowerCase(Locale.US);
            String wordName = word.getName().toLowerCase(Locale.US);
            // The input is trimmed and lowercased first, so " Cat" counts as a full match for the
            // answer "cat", and "ca" only as a prefix.
            if (wordName.startsWith(str)) {
                if (wordName.equals(str)) {
                    showCorrectState();
                } else {
                    resetState();
                }
            } else {
                showWrongState();
            }
        }
    };
    private int lastLength = 0;
    private boolean firstCorrectRight = true;

    /**
     * Padding is zeroed so the width AnswerViewManager sets comes almost entirely from the word's
     * text width.
     */
    public AnswerView(Context context) {
        super(context);
        this.context = context;
        setPadding(0, 0, 0, 0);
        normalColor = context.getResources().getColor(R.color.color_base_text1);
        correctColor = context.getResources().getColor(R.color.color_298_green_186_green);
        wrongColor = context.getResources().getColor(R.color.color_e55_red_te55_red);
        // Underline thickness is 1.5 dp converted to pixels for the screen density.
        underlineWidth = DensityUtil.dpToPx(context, 1.5F);
        underline = new BottomLineDrawable(underlineWidth, normalColor);
        addTextChangedListener(textWatcher);
        setEnabled(false);
        setSingleLine();
        setOnFocusChangeListener(focusChangeListener);
    }

    public void setFirstCorrectRight(boolean firstCorrectRight) {
        this.firstCorrectRight = firstCorrectRight;
    }

    public PositionedItem getWord() {
        return word;
    }

    /**
     * Clears earlier input, enables editing and restores the neutral underline; it must run before
     * measureAnswerWidth, which reads the word's name.
     */
    public void setWord(PositionedItem word) {
        this.word = word;
        setText("");
        setEnabled(true);
        resetState();
    }

    /**
     * On a match, replaces the input with the answer's own spelling and case and hides the
     * underline; otherwise marks the field wrong. Returns whether it matched.
     */
    public boolean showAnswerIfCorrect() {
        if (isAnswerCorrect()) {
            setText(word.getName());
            setTextColor(correctColor);
            setBackgroundResource(android.R.color.transparent);
            return true;
        } else {
            showWrongState();
            return false;
        }
    }

    /**
     * Trimmed, case-insensitive comparison; word must already be set through setWord, since it is
     * dereferenced here.
     */
    public boolean isAnswerCorrect() {
        String input = getText().toString().trim();
        return input.equalsIgnoreCase(word.getName());
    }

    private void showCorrectState() {
        setTextColor(correctColor);
        underline.setColor(correctColor);
    }

    /**
     * Makes the field focusable again and attaches the subclass's click listener, so a field
     * locked earlier can be tapped and edited again.
     */
    private void showWrongState() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setTextColor(wrongColor);
        underline.setColor(wrongColor);
        if (getAnswerViewClickListener() != null) {
            setOnClickListener(getAnswerViewClickListener());
        }
    }

    /**
     * Re-installing the underline as background undoes the transparent background set by
     * showAnswerIfCorrect.
     */
    public void resetState() {
        setTextColor(normalColor);
        underline.setColor(normalColor);
        setDrawable(underline);
    }

    private void setDrawable(Drawable drawable) {
        // setBackground exists only from API 16; older releases need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * ASCII letters only; a hyphen, apostrophe, digit or accented letter all count as non-letters
     * for auto-fill.
     */
    private boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public abstract View.OnClickListener getAnswerViewClickListener();
    
    /**
     * -1 means no pending Delete. -2 means the field got focus while empty. Any other value is the
     * event time of the last Delete key-up on an empty field.
     */
    private long lastKeyTime = -1;

    private class KeyInputConnection extends InputConnectionWrapper {

        public KeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // On key-down, Delete is swallowed when the field is empty; with text present it
            // clears the pending state and passes through.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (getText().length() != 0) {
                    lastKeyTime = -1;
                } else {
                    return false;
                }
            }
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (getText().length() != 0) {
                    lastKeyTime = -1;
                } else {
                    // On an empty field, focus moves left if focus arrived empty (-2) or if this
                    // key-up comes more than 150 ms after the stored one; otherwise its time is
                    // stored and the event swallowed. Example: key-ups at 1000 and 1100 ms each
                    // just store their time (100 ms apart), and one at 1400 ms is 300 ms later and
                    // jumps.
                    long timeDiff = Math.abs(lastKeyTime - event.getEventTime());
                    if ((lastKeyTime != -1 && timeDiff > 150) || lastKeyTime == -2) {
                        // The left neighbour follows the nextFocusLeftId chain set by
                        // AnswerViewManager; the cursor is placed after its last character.
                        View v = focusSearch(View.FOCUS_LEFT);
                        if (v != null && v instanceof AnswerView) {
                            ((AnswerView) v).requestFocus();
                            ((AnswerView) v).setSelection(((AnswerView) v).getText().length());
                            lastKeyTime = -1;
                        }
                    } else {
                        lastKeyTime = event.getEventTime();
                    }
                    return false;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean finishComposingText() {
            return super.finishComposingText();
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wrapping the connection is what routes soft-keyboard Delete events through
        // KeyInputConnection.
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        if(conn != null){
            return new KeyInputConnection(conn, true);
        }else{
            return null;
        }

    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * Forwards focus changes to the FocusListener given to the overload below, and arms the
     * immediate jump-left when an empty field gains focus.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (focusListener != null) {
                focusListener.onFocusChanged(v, hasFocus);
            }
            if (hasFocus && getText().length() == 0) {
                lastKeyTime = -2;
            }
        }
    };

    /**
     * Overload taking this class's FocusListener rather than View's; the platform listener
     * installed by the constructor stays in place and calls it.
     */
    public void setOnFocusChangeListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setAnswerViewOnRightListener(RightListener listener) {
        rightListener = listener;
    }

    interface FocusListener {
        void onFocusChanged(View v, boolean hasFocus);
    }

    interface RightListener {
    }
}
