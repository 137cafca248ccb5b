/*
 * Builds and tracks the views for a fill-in-the-blanks passage: TextViews for text segments and
 * AnswerViews for hidden words. Both come from pools that grow on demand and are reused once reset
 * detaches them. Answer views get consecutive ids, chained so focus can move right and left
 * between blanks. A typed space or the Done action locks a correct answer and moves focus to the
 * next blank that is not yet correct, wrapping round to earlier ones. Each focus change recomputes
 * progress and reports it to the ProgressListener.
 */
package com.solvilix.words.common.content;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.words.R;

import java.util.ArrayList;

public class AnswerViewManager {

    private Context context;
    /**
     * Every TextView ever created; one counts as free while it has no parent.
     */
    private ArrayList<TextView> textPool;
    private ArrayList<TextView> pendingTexts;
    /**
     * Text views handed out since the last reset, in order.
     */
    private ArrayList<TextView> displayedTexts;
    /**
     * Answer views handed out since the last reset, in passage order; progress counting and the
     * next-blank search walk this list.
     */
    private ArrayList<AnswerView> answerViews;
    /**
     * Every AnswerView ever created; one counts as free while detached.
     */
    private ArrayList<AnswerView> answerPool;
    /**
     * Last AnswerView that gained focus; null until the first focus, in which case focusNextAnswer
     * does nothing.
     */
    private AnswerView focusedAnswer;
    /**
     * Cached by getSpaceWidth; 0 means not measured yet.
     */
    private int spaceWidth;
    private float textSize;
    private TextClickListener textClickCallback;
    private ViewClickListener answerClickCallback;
    private Runnable focusRunnable;
    private ProgressListener progressListener;

    public AnswerViewManager(Context context) {
        this.context = context;
        this.answerViews = new ArrayList<AnswerView>();
        this.displayedTexts = new ArrayList<TextView>();
        this.pendingTexts = new ArrayList<TextView>();
        this.textPool = new ArrayList<TextView>();
        this.answerPool = new ArrayList<AnswerView>();
        this.textSize = context.getResources().getDimension(R.dimen.textsize_px20);
        spaceWidth = 0;
    }

    /**
     * Empties the per-passage lists but keeps both pools. Detaching each pooled view from its
     * parent is what lets obtainTextView and obtainAnswerView hand it out again.
     */
    public void reset() {
        displayedTexts.clear();
        answerViews.clear();
        pendingTexts.clear();
        for (TextView textView : textPool) {
            if (textView.getParent() != null) {
                textView.setTextColor(Color.BLACK);
                ((ViewGroup) textView.getParent()).removeView(textView);
            }
        }
        for (AnswerView answerView : answerPool) {
            // Drops the old id and makes the view editable with the answer click listener again,
            // undoing what blurFocusedAnswer did to locked answers.
            answerView.setId(-1);
            answerView.clearFocus();
            answerView.setText("");
            answerView.setFocusable(true);
            answerView.setFocusableInTouchMode(true);
            answerView.setOnClickListener(answerViewClickListener);
            answerView.setFirstCorrectRight(true);
            if (answerView.getParent() != null) {
                ((ViewGroup) answerView.getParent()).removeView(answerView);
            }
        }
        focusRunnable = null;
    }

    /**
     * The segment is stored as tag so the click listener can check its type.
     */
    public TextView newTextView(final TextElement segment) {
        TextView textView = obtainTextView();

        textView.setTextColor(context.getResources().getColor(R.color.color_base_text1));
        textView.setText(segment.text);
        textView.setTag(segment);
        displayedTexts.add(textView);
        textView.setPadding(0, 0, 0, 0);
        return textView;
    }

    /**
     * setWord must come before measureAnswerWidth, which reads the word name. The previous
     * answer's down and right targets point to the new id; the new view's left target is id - 1,
     * the previous answer.
     */
    public AnswerView newAnswerView(final PositionedItem word) {
        AnswerView answerView = obtainAnswerView();
        answerView.setWord(word);
        answerView.setWidth(measureAnswerWidth(answerView));
        answerView.setTag(word);
        final int answerId = nextAnswerId();
        answerView.setId(answerId);

        if (answerViews.size() > 0) {
            answerViews.get(answerViews.size() - 1).setNextFocusDownId(answerId);
            answerViews.get(answerViews.size() - 1).setNextFocusRightId(answerId);
        }
        answerView.setNextFocusLeftId(answerId - 1);
        answerViews.add(answerView);
        return answerView;
    }

    /**
     * @return the width of 1 space
     */
    public int getSpaceWidth() {
        // One space = width of "a b" minus width of "ab", rounded by adding 0.5 before truncating;
        // e.g. 24.3 - 18.6 = 5.7 gives 6.
        if (spaceWidth == 0) {
            TextPaint paint = obtainTextView().getPaint();
            spaceWidth = (int) (paint.measureText("a b") - paint.measureText("ab") + 0.5);
        }
        return spaceWidth;
    }

    public int measureAnswerWidth(AnswerView answerView) {
        // Text width of the word plus 5 px of slack plus horizontal padding, truncated; e.g. a
        // name measuring 60.4 px with zero padding gives 65.
        int len = (int) (5 + answerView.getPaint().measureText(answerView.getWord().getName()));
        int padding = answerView.getPaddingLeft() + answerView.getPaddingRight();
        len += padding;
        return len;
    }

    private void addTextViews(int num) {
        for (int i = 0; i < num; i++) {
            TextView tv = new TextView(context);
            tv.setTextSize(textSize);
            tv.setTextColor(Color.BLACK);
            tv.setOnClickListener(textViewClickListener);
            textPool.add(tv);
        }
    }
 
    public interface ProgressListener {
        public void onProgress(int completed, int correct, int total);
    }

    public interface TextClickListener {
        void onTextClick(TextView textView);
    }

    public interface ViewClickListener {
        void onViewClick(View view);
    }

    /**
     * completed counts correct answers plus non-empty wrong ones. Example: 5 blanks, 2 correct, 1
     * with wrong text and 2 empty gives onProgress(3, 2, 5).
     */
    private void notifyProgress() {
        int total = answerViews.size();
        int correct = 0;
        int filledNum = 0;
        for (AnswerView answerView : answerViews) {
            if (answerView.isAnswerCorrect()) {
                correct++;
            } else if (!TextUtils.isEmpty(answerView.getText())) {
                filledNum++;
            }
        }
        if (progressListener != null) {
            progressListener.onProgress(correct + filledNum, correct, total);
        }
    }

    private OnClickListener textViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views tagged with a CountedItem reach the callback; other clicks are ignored.
            if (v.getTag() != null && v.getTag() instanceof CountedItem) {
                if (textClickCallback != null) {
                    textClickCallback.onTextClick((TextView) v);
                }
            }
        }
    };

    private OnClickListener answerViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Locked correct answers are not focusable, so tapping one only reaches the callback;
            // other answers show the cursor and drop the wrong color.
            if (v.isFocusable()) {
                ((AnswerView) v).setCursorVisible(true);
                ((AnswerView) v).resetState();
            }
            if (answerClickCallback != null) {
                answerClickCallback.onViewClick(v);
            }
        }
    };
    private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done, or an unspecified action on key-up such as a hardware Enter, checks the
            // focused answer and moves on only if it is correct. Both branches return true, so the
            // editor's default action never runs.
            if (actionId == EditorInfo.IME_ACTION_DONE || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event.getAction() == KeyEvent.ACTION_UP)) {
                if (focusedAnswer.showAnswerIfCorrect()) {
                    focusNextAnswer();
                }
                return true;
            }
            return true;
        }
    };
    private AnswerView.FocusListener focusListener = new AnswerView.FocusListener() {

        @Override
        public void onFocusChanged(View v, boolean hasFocus) {
            AnswerView answerView = (AnswerView) v;
            // Runs for focus gain and loss alike. Losing focus locks the answer if it is correct;
            // gaining focus resets its color so an answer shown in red looks neutral while it is
            // edited.
            if (focusRunnable != null) {
                focusRunnable.run();
            }
            if (hasFocus) {
                focusedAnswer = answerView;
                focusedAnswer.resetState();
            } else {
                blurFocusedAnswer();
            }

            notifyProgress();
        }
    };

    private AnswerView.RightListener rightListener = new AnswerView.RightListener() {
    };

    /**
     * Returns the first pooled view without a parent, or creates one. A view stays free until
     * attached, so the caller must add it to a layout before obtaining another, or the same
     * instance comes back.
     */
    private TextView obtainTextView() {
        TextView tv = null;
        for (int i = 0; i < textPool.size(); i++) {
            if (textPool.get(i).getParent() == null) {
                tv = textPool.get(i);
                break;
            }
        }
        if (tv == null) {
            addTextViews(1);
            tv = textPool.get(textPool.size() - 1);
        }
        return tv;
    }

    private void addAnswerViews(int num) {
        for (int i = 0; i < num; i++) {
            // The anonymous subclass supplies the listener AnswerView attaches in its wrong state.
            AnswerView av = new AnswerView(context) {
                @Override
                public OnClickListener getAnswerViewClickListener() {
                    return answerViewClickListener;
                }
            };
            // A visible-password input type with no suggestions keeps the keyboard from suggesting
            // or auto-correcting the answer.
            av.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            av.setImeOptions(EditorInfo.IME_ACTION_DONE);
            av.setTextColor(Color.BLACK);
            av.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            av.setTextSize(textSize);
            // Resolves to AnswerView's FocusListener overload, not View's.
            av.setOnFocusChangeListener(focusListener);
            av.setAnswerViewOnRightListener(rightListener);
            av.setFilters(new InputFilter[] { spaceFilter });
            av.setOnEditorActionListener(editorActionListener);
            answerPool.add(av);
        }
    }
    /**
     * Whitespace anywhere in the inserted text jumps to the next blank and drops the whole
     * inserted chunk by returning ""; returning null keeps the input unchanged.
     */
    private InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    focusNextAnswer();
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Find the first AnswerView after <code>from</code> that is not answered
     * correctly; if there is none, the first such AnswerView before
     * <code>from</code>; or null if all other {@link AnswerView} are correct
     * 
     * @param from
     *            The AnswerView to start find from
     * @return not yet correct AnswerView or null
     */
    private AnswerView findNextEmptyAnswer(final AnswerView from) {
        boolean foundFrom = false;
        AnswerView nextEmpty = null;
        for (AnswerView answerView : answerViews) {
            if (from.equals(answerView)) {
                foundFrom = true;
            } else {
                // Only views not yet correct are candidates. Before from, only the first is kept
                // as the wrap-round fallback; after from, the first one wins at once. Example: A
                // correct, B wrong, C = from, D correct yields B.
                if (!answerView.isAnswerCorrect()) {
                    if (foundFrom) {
                        nextEmpty = answerView;
                        break;
                    } else {
                        if (nextEmpty == null) {
                            nextEmpty = answerView;
                        }
                    }
                }
            }
        }
        return nextEmpty != null ? nextEmpty : null;
    }

    private AnswerView obtainAnswerView() {
        AnswerView av = null;
        for (int i = 0; i < answerPool.size(); i++) {
            if (answerPool.get(i).getParent() == null) {
                av = answerPool.get(i);
                break;
            }
        }
        if (av == null) {
            addAnswerViews(1);
            av = answerPool.get(answerPool.size() - 1);
        }
        return av;
    }

    private int nextAnswerId() {
        // Each id is one more than the last answer's id; the first answer gets a fixed base value.
        return answerViews.size() == 0 ? 0x023FA001 : answerViews.get(answerViews.size() - 1).getId() + 1;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void clearProgressListener() {
        this.progressListener = null;
    }

    /**
     * Focusing another blank triggers focusListener, which locks the current answer if it is
     * correct. With no blank left, a correct current answer is locked, the keyboard hidden and
     * progress reported; a wrong one is marked wrong and stays editable.
     */
    private void focusNextAnswer() {
        if (focusedAnswer != null) {
            AnswerView nextView = findNextEmptyAnswer(focusedAnswer);
            if (nextView != null && nextView instanceof AnswerView) {
                AnswerView v = nextView;
                // Cursor goes to the end so typing continues after any existing text.
                v.setSelection(v.getText().length());
                v.requestFocus(); // request focus of target view
            } else {
                if(blurFocusedAnswer()){
                    MiscUtils.hideKeyboard(context, focusedAnswer);
                    notifyProgress();
                }
            }
        }
    }

    /**
     * Locks a correct focused answer: not focusable, and taps go to the text click listener.
     * Otherwise it marks the answer wrong and returns false. Needs focusedAnswer to be non-null.
     */
    private boolean blurFocusedAnswer() {
        if (focusedAnswer.showAnswerIfCorrect()) {
            focusedAnswer.setOnClickListener(textViewClickListener);
            focusedAnswer.setFocusable(false);
            return true;
        }
        return false;
    }
}
