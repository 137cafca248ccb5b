/*
 * A TextView whose English words can be tapped. setContent stores the text and splits it into word
 * ranges. Touches convert coordinates to character offsets, and a word is selected only when the
 * finger goes down and comes up on the same word. Selecting redraws the text with a rounded
 * colored background behind that word and reports the word to the listener. clearSelection
 * restores the plain text. Word touch handling runs only after setWordClickable(true).
 */
package com.solvilix.bay.biz.wordsearching;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WordSearchingView extends AppCompatTextView {

    /**
     * Word ranges in text order, each with an inclusive end offset.
     */
    private List<WordInfo> words = new ArrayList<WordInfo>();
    /**
     * The plain, unspanned text; every highlight is rebuilt from it, so only one word is
     * highlighted at a time.
     */
    private CharSequence content = "";
    private OnWordClickListener wordClickListener;
    /**
     * The word under the finger at ACTION_DOWN, compared with the word under ACTION_UP.
     */
    private WordInfo pressedWord;
    private WordInfo selectedWord;
    private boolean wordClickable = false;

    public WordSearchingView(Context context) {
        super(context);
    }

    public WordSearchingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置文本内容
     *
     * @param content 要被设置到控件的内容
     */
    public void setContent(CharSequence content) {
        // clear runs first so that ranges from the previous text are not mixed with the new ones
        // before parseWords appends.
        clear();
        setText(content);
        this.content = content;
        parseWords();
    }

    /**
     * @param clickable 控件的内容是否可以被点击
     */
    public void setWordClickable(boolean clickable) {
        this.wordClickable = clickable;
    }

    /**
     * 设置点击事件监听器
     *
     * @param listener 监听器
     */
    public void setOnWordClickListener(OnWordClickListener listener) {
        this.wordClickListener = listener;
    }

    /**
     * 让控件选定指定的单词
     *
     * @param word 要发亮的单词
     */
    private void selectWord(WordInfo word) {
        // The listener fires even when the word is already selected, although setSelectedEffect
        // then leaves the display unchanged.
        setSelectedEffect(word);
        if (this.wordClickListener != null) {
            this.wordClickListener.onWordClick(this, word.word);
        }
        selectedWord = word;
    }

    /**
     * 清除控件的选择，恢复成最初的状态
     */
    public void clearSelection() {
        setText(content);
        selectedWord = null;
    }

    private void parseWords() {
        // The appended space makes sure a word running to the end of the text still meets a
        // terminator and gets recorded.
        String text = content.toString() + " ";
        boolean startWord = false;
        boolean endWord = false;
        int start = -1;
        int end = -1;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            // Only ASCII letters start a word, so digits and non-Latin characters are never part
            // of a word.
            if (!startWord && isLetter(c)) {
                startWord = true;
                start = i;
            }

            // Any non-letter ends a word, including the apostrophe. For example, "don't" is traced
            // as "don" over 0..2 and "t" over 4..4, and "abc1" yields just "abc".
            if ((!isLetter(c) || c == '\'') && startWord) {
                endWord = true;
                end = i;
            }

            // 找到了某个单词开头和结尾的分隔符
            if (startWord && endWord && (end >= start)) {
                String word = text.substring(start, end);
                // end - 1 turns the exclusive terminator position into the inclusive index of the
                // word's last letter.
                words.add(new WordInfo(trimPunctuation(word), start, end - 1));

                start = -1;
                end = -1;
                startWord = false;
                endWord = false;
            }
        }
    }

    /**
     * Trims whitespace, then drops at most one non-alphanumeric character from each end; "(word)"
     * becomes "word", and blank input gives "".
     */
    private String trimPunctuation(String word) {
        if (StringUtils.isNotBlank(word)) {
            word = word.trim();
            if (!isWordChar(word.charAt(0))) {
                word = word.substring(1, word.length());
            }

            if (!isWordChar(word.charAt(word.length() - 1))) {
                word = word.substring(0, word.length() - 1);
            }
        } else {
            word = "";
        }
        return word;
    }


    private boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private boolean isWordChar(char c) {
        return isLetter(c) || (c >= '0' && c <= '9');
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When words are not clickable, normal TextView handling applies; otherwise every event is
        // consumed by returning true.
        if (!wordClickable) {
            return super.onTouchEvent(event);
        }

        float distX = event.getX();
        float distY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedWord = findWordAt(getOffsetAt(distX, distY));
                break;
            case MotionEvent.ACTION_UP:
                WordInfo word = findWordAt(getOffsetAt(distX, distY));
                // The two lookups must return the same WordInfo instance, so dragging from one
                // word onto another selects nothing.
                if (pressedWord == word && word != null) {
                    selectWord(word);
                    pressedWord = null;
                } else {
                    pressedWord = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedWord = null;
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * 根据当前位置找到当前的单词
     *
     * @param offset 当前位置
     * @return 该位置上的单词，没有则为 null
     */
    private WordInfo findWordAt(int offset) {
        for (WordInfo word : words) {
            // Linear scan with an inclusive end; the -1 offset from getOffsetAt never matches,
            // since every start is 0 or more.
            if (offset >= word.start && offset <= word.end) {
                return word;
            }
        }
        return null;
    }

    private int getOffsetAt(float distX, float distY) {
        int ret = -1;
        // Converts view coordinates into layout coordinates by removing the padding and adding the
        // current scroll.
        distX = distX - getTotalPaddingLeft() + getScrollX();
        distY = distY - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        if (layout != null) {
            // A touch outside the laid-out text area keeps -1, which maps to no word.
            if (distX >= 0 && distX <= layout.getWidth() && distY >= 0 && distY <= layout.getHeight()) {
                int line = layout.getLineForVertical((int) distY);
                // getOffsetForHorizontal returns the nearest character, so a tap just past a word
                // on the same line can still resolve to that word.
                ret = layout.getOffsetForHorizontal(line, distX);
            }
        }

        return ret;
    }

    /**
     * 显示选中单词的效果.
     */
    private void setSelectedEffect(WordInfo word) {
        // Skipped for a null word, the word already selected, or blank content.
        if (word != null && word != selectedWord && StringUtils.isNotBlank(content.toString())) {
            SpannableString spannable = new SpannableString(content);
            int start = word.start;
            int end = word.end;
            int color = getResources().getColor(WordSearchingResources.color.color_2ba_green_186_green);
            // Spans use an exclusive end while WordInfo.end is inclusive, hence end + 1.
            spannable.setSpan(new RoundBackgroundSpan(color), start, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    public interface OnWordClickListener {
        void onWordClick(View view, String word);
    }

    private class WordInfo {
        String word;
        int start;
        int end;

        public WordInfo(String w, int s, int e) {
            word = w;
            start = s;
            end = e;
        }
    }

    public class RoundBackgroundSpan extends ReplacementSpan {

        private int color;

        public RoundBackgroundSpan(int color) {
            super();
            this.color = color;
        }

        /**
         * The reported width equals the plain text width, so the highlight does not shift the line
         * layout.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return (int) paint.measureText(text, start, end);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

            Paint bgPaint = new Paint();
            bgPaint.setColor(color);
            // The background extends 2 px beyond the glyph ascent and descent and 2 px to each
            // side, with corner radius 5.
            int mTop = (int) (y + paint.ascent() - 2);
            int mBottom = (int) (y + paint.descent() + 2);
            canvas.drawRoundRect(new RectF(x - 2, mTop, x + (int) paint.measureText(text, start, end) + 2, mBottom), 5, 5, bgPaint);

            String str = text.subSequence(start, end).toString();
            // The word is drawn in white over the colored background.
            paint.setColor(Color.WHITE);
            canvas.drawText(str, x, y, paint);
        }

    }

    /**
     * 清空状态.
     */
    public void clear() {
        // Resets only the stored state; the text currently displayed stays until setText is
        // called.
        content = "";
        words.clear();
        pressedWord = null;
        selectedWord = null;
    }
}
