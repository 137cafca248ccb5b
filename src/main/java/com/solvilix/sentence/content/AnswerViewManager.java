/*
 * Builds and wires the input fields and hint labels for a fill-in sentence, reusing views from two
 * pools. addAnswerView takes a pooled AnswerView, sizes it to its word, gives it the next id in a
 * consecutive run and links it to its neighbour for focus moves; createHintView hands out
 * clickable TextViews the same way. Completing a word, typing a space or pressing Done calls
 * advanceFocus, which moves to the next unanswered blank, wrapping round, and runs the complete
 * callback once every blank is correct. A blank that loses focus with a correct answer is locked,
 * and its clicks then go to the hint listener. reset returns all views to the pools between
 * sentences.
 */
package com.solvilix.sentence.content;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solvilix.sentence.R;
import com.solvilix.sentence.parts.TextValue;
import com.solvilix.sentence.parts.WrappedText;

import java.util.ArrayList;

public class AnswerViewManager {
    private ArrayList<AnswerView> answerViews;
    private ArrayList<TextView> hintViews;
    private OnAnswerClickListener answerClickListener;
    private OnHintClickListener hintClickListener;
    private Context context;
    /**
     * Text size read once from resources and applied to every view the pools create.
     */
    private float textSize;
    private int textColor;
    /**
     * Cached width of one space in pixels; 0 means not yet measured.
     */
    private int spaceWidth;
    private Runnable completeCallback;
    /**
     * The AnswerView that last gained focus; advanceFocus and lockIfCorrect act on it, so a focus
     * change must have happened first.
     */
    private AnswerView currentAnswer;
    private Runnable focusCallback;

    /**
     * Done on the soft keyboard, or Enter released on a hardware one, submits the current blank;
     * only a correct answer moves focus on, while submitAnswer shows a wrong one in pink.
     * Returning true consumes the action either way.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME "done" action or hardware Enter key
            if ((actionId == EditorInfo.IME_ACTION_DONE
                    || (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP))
                    && currentAnswer.submitAnswer()) {
                advanceFocus();
            }
            return true;
        }
    };

    /**
     * A space never enters the field: any inserted chunk containing whitespace is dropped whole
     * and focus moves to the next blank, while returning null keeps other input unchanged.
     */
    private InputFilter whitespaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    advanceFocus();
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * currentAnswer changes only on gaining focus, so on loss it still names the last focused
     * blank, which is then locked if correct.
     */
    private AnswerView.OnAnswerFocusListener focusListener = new AnswerView.OnAnswerFocusListener() {
        @Override
        public void onAnswerFocusChange(View view, boolean isFocus) {
            AnswerView av = (AnswerView) view;
            if (focusCallback != null)
                focusCallback.run();
            if (isFocus) {
                currentAnswer = av;
                currentAnswer.showDefault();
            } else {
                lockIfCorrect();
            }
        }
    };

    /**
     * Tapping an answer that is still focusable restores its cursor and neutral colour before the
     * outside click listener runs.
     */
    private View.OnClickListener answerViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.isFocusable()) {
                AnswerView av = (AnswerView) v;
                av.setCursorVisible(true);
                av.showDefault();
            }
            if (answerClickListener != null)
                answerClickListener.onAnswerClick(v);
        }
    };

    /**
     * A correct blank is filled with its exact word, becomes unfocusable, and from then on its
     * clicks go through the hint handler.
     */
    private boolean lockIfCorrect() {
        if (currentAnswer.submitAnswer()) {
            currentAnswer.setOnClickListener(hintViewClickListener);
            currentAnswer.setFocusable(false);
            return true;
        } else
            return false;
    }

    /**
     * Pooled hint views; one with no parent is free for reuse.
     */
    private ArrayList<TextView> spareHintViews;
    /**
     * Forwards only views whose tag is a WrappedText, such as locked answer views tagged by
     * addAnswerView.
     */
    private View.OnClickListener hintViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof WrappedText) {
                if (hintClickListener != null)
                    hintClickListener.onHintClick((TextView) v);
            }
        }
    };

    /**
     * Pooled answer views, free when detached from any parent.
     */
    private ArrayList<AnswerView> spareAnswerViews;

    public AnswerViewManager(Context context) {
        this.context = context;
        answerViews = new ArrayList<AnswerView>();
        hintViews = new ArrayList<TextView>();
        spareHintViews = new ArrayList<TextView>();
        spareAnswerViews = new ArrayList<AnswerView>();
        textSize = context.getResources().getDimension(R.dimen.textsize_px21);
        spaceWidth = 0;
        textColor = context.getResources().getColor(R.color.color_base_text2);
    }

    /**
     * Empties the active lists so ids restart from the first value, detaches pooled views and
     * undoes lockIfCorrect on every answer view; the complete callback must be set again
     * afterwards.
     */
    public void reset() {
        answerViews.clear();
        hintViews.clear();
        // Hint views get their default colour back only if attached; detaching frees them for
        // obtainHintView.
        for (TextView tv : spareHintViews) {
            if (tv.getParent() != null) {
                tv.setTextColor(textColor);
                ((ViewGroup) tv.getParent()).removeView(tv);
            }
        }
        for (AnswerView av : spareAnswerViews) {
            av.setId(-1);
            av.clearFocus();
            av.setFocusable(true);
            av.setFocusableInTouchMode(true);
            av.setOnClickListener(answerViewClickListener);
            av.setText("");
            if (av.getParent() != null)
                ((ViewGroup) av.getParent()).removeView(av);
        }
        completeCallback = null;
    }

    /**
     * The returned view must be attached to a parent before the next call, since obtainHintView
     * treats any detached view as free and would hand back the same one.
     */
    public TextView createHintView(TextValue word) {
        TextView tv = obtainHintView();
        tv.setText(word.getText());
        tv.setTag(word);
        hintViews.add(tv);
        return tv;
    }

    /**
     * Example: the first blank gets the starting id N and the second N+1; the first's down and
     * right targets become N+1, and the second's left target is N, which AnswerView's backspace
     * uses to step back. As with hints, the view must be attached before the next call.
     */
    public AnswerView addAnswerView(WrappedText word) {
        AnswerView av = obtainAnswerView();
        av.setWord(word);
        // setWord runs first because measureWidth reads the word's text.
        av.setWidth(measureWidth(av));
        int id = nextAnswerId();
        av.setId(id);
        av.setTag(word);
        if (answerViews.size() > 0) {
            answerViews.get(answerViews.size() - 1).setNextFocusDownId(id);
            answerViews.get(answerViews.size() - 1).setNextFocusRightId(id);
        }
        av.setNextFocusLeftId(id - 1);
        answerViews.add(av);
        return av;
    }

    public void focusFirstAnswer() {
        if (answerViews.size() > 0) {
            answerViews.get(0).requestFocus();
            // Shows the cursor on every blank, including one hidden by advanceFocus on completion.
            for (AnswerView av : answerViews) av.setCursorVisible(true);
        } else {
            Log.w("AnswerViewManager", "No answer view to focus");
        }
    }

    public int getSpaceWidth() {
        if (spaceWidth == 0) {
            TextView tv = obtainHintView();
            TextPaint tp = tv.getPaint();
            // Measures a space as the gap it adds between two letters, rounded to whole pixels,
            // e.g. 37.2 against 30.9 gives 6; the view used is not added to hintViews.
            spaceWidth = (int) (tp.measureText("a b") - tp.measureText("ab") + 0.5);
        }
        return spaceWidth;
    }

    public int measureWidth(AnswerView av) {
        // The word's text width plus horizontal padding, rounded to the nearest pixel, so the
        // blank fits the answer.
        return (int) (av.getPaint().measureText(av.getWord().getText()) + 0.5 + av.getPaddingLeft() + av.getPaddingRight());
    }

    private void addSpareHintViews(int count) {
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(context);
            tv.setTextSize(textSize);
            tv.setTextColor(textColor);
            tv.setOnClickListener(hintViewClickListener);
            spareHintViews.add(tv);
        }
    }

    /**
     * Returns the first detached pooled view, creating one only when every pooled view is
     * attached.
     */
    private TextView obtainHintView() {
        TextView ret = null;
        for (int i = 0; i < spareHintViews.size(); i++) {
            if (spareHintViews.get(i).getParent() == null) {
                ret = spareHintViews.get(i);
                break;
            }
        }
        if (ret == null) {
            addSpareHintViews(1);
            ret = spareHintViews.get(spareHintViews.size() - 1);
        }
        return ret;
    }

    private void addSpareAnswerViews(int i) {
        for (int a = 0; a < i; a++) {
            AnswerView av = new AnswerView(context);
            // Asks the keyboard for a visible-password variant with no suggestions, so it does not
            // offer words for the answer.
            av.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                    EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            av.setImeOptions(EditorInfo.IME_ACTION_DONE);
            av.setTextColor(textColor);
            av.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            av.setTextSize(textSize);
            av.setOnFocusChangeListener(focusListener);
            av.setFilters(new InputFilter[]{whitespaceFilter});
            av.setOnEditorActionListener(editorActionListener);
            // Typing the complete word moves focus on at once, without pressing Done.
            av.setOnAnswerCorrectListener(new AnswerView.OnAnswerCorrectListener() {
                @Override
                public void onAnswerCorrect() {
                    advanceFocus();
                }
            });
            spareAnswerViews.add(av);
        }
    }

    private AnswerView obtainAnswerView() {
        AnswerView ret = null;
        for (int i = 0; i < spareAnswerViews.size(); i++) {
            if (spareAnswerViews.get(i).getParent() == null) {
                ret = spareAnswerViews.get(i);
                break;
            }
        }
        if (ret == null) {
            addSpareAnswerViews(1);
            ret = spareAnswerViews.get(spareAnswerViews.size() - 1);
        }
        return ret;
    }

    /**
     * Ids count up by 1 from a fixed start per active view, so id - 1 in addAnswerView names the
     * previous blank for every blank but the first.
     */
    private int nextAnswerId() {
        if (answerViews.size() == 0)
            return 37724161;
        else
            return answerViews.get(answerViews.size() - 1).getId() + 1;
    }

    /**
     * Moves to the next unanswered blank with the cursor at its end; when none is left, submits
     * the current one and, if correct, runs the complete callback, which must be set by then.
     */
    private void advanceFocus() {
        if (currentAnswer != null) {
            View v = findNextEmptyAnswer(currentAnswer);
            if (v != null && v instanceof AnswerView) {
                AnswerView av = (AnswerView) v;
                av.setSelection(av.getText().length());
                av.requestFocus();
            } else if (currentAnswer.submitAnswer()) {
                completeCallback.run();
                currentAnswer.setCursorVisible(false);
            }
        }
    }

    /**
     * Here "empty" means not yet correct; the first such blank after av wins, else the first one
     * before it, and av itself is skipped. E.g. with A, B, C focused on B, A wrong and C correct,
     * it returns A; with every other blank correct, null.
     */
    private AnswerView findNextEmptyAnswer(AnswerView av) {
        boolean swap = false;
        AnswerView emptyFirst = null, next = null;
        for (AnswerView av2 : answerViews) {
            if (av == av2) {
                swap = true;
            } else {
                if (!av2.isAnswerCorrect()) {
                    if (swap) {
                        next = av2;
                        break;
                    } else if (emptyFirst == null) {
                        emptyFirst = av2;
                    }
                }
            }
        }
        next = next != null ? next : emptyFirst;
        return next;
    }

    public void setCompleteCallback(Runnable completeCallback) {
        this.completeCallback = completeCallback;
    }

    public AnswerView getCurrentAnswer() {
        return currentAnswer;
    }

    public void setHintClickListener(OnHintClickListener hintClickListener) {
        this.hintClickListener = hintClickListener;
    }

    public void setAnswerClickListener(OnAnswerClickListener answerClickListener) {
        this.answerClickListener = answerClickListener;
    }

    public interface OnAnswerClickListener {
        void onAnswerClick(View v);
    }

    public interface OnHintClickListener {
        void onHintClick(TextView tv);
    }

}
