/*
 * Splits the view's text into words that end at a space or newline, works out which word a touch
 * falls on, and reports a tapped word to a listener while marking it with a rounded background.
 * setContent appends a space, shows the text and rebuilds the word ranges through parseWords.
 * onTouchEvent maps touch coordinates to a character offset through the text layout, and then to a
 * WordRange. Press feedback (colorWord) and selection (decorateWord) each build a new
 * SpannableString from the plain content with a single span, so each call replaces whatever
 * styling was shown before. pressedWord and selectedWord are shared between touch handling and
 * both styling methods.
 */
package com.solvilix.words.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solvilix.util.ResourceUtils;
import com.solvilix.words.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WordSearchingView extends TextView {

    /**
     * Set through setOnWordClickListener; while it is null, a tap still highlights the word but
     * reports nothing.
     */
    OnWordClickListener listener;

    /**
     * Plain text with the appended trailing space; every WordRange offset indexes into this
     * string.
     */
    private CharSequence content = "";
    private List<WordRange> words = new ArrayList<WordRange>();
    private WordRange pressedWord;
    private WordRange selectedWord;
    private boolean wordClickable = false;
    /**
     * Read by RoundBackgroundSpan to draw the selected word's glyphs on top of its background.
     */
    private int textColor;

    public WordSearchingView(Context context) {
        super(context);
        this.textColor = ResourceUtils.getColor(getContext(), R.color.words_searchingview_text_color);
    }

    public WordSearchingView(Context context, AttributeSet attr) {
        super(context, attr);
        this.textColor = ResourceUtils.getColor(getContext(), R.color.words_searchingview_text_color);
    }

    public void setContent(CharSequence content) {
        // parseWords only closes a word on a space or newline, so the added space ends the last
        // word; "hi there" becomes "hi there ", giving "hi" [0,1] and "there" [3,7].
        this.content = content + " ";
        setText(this.content);
        // parseWords appends to the list, so old ranges must go first.
        this.words.clear();
        parseWords();
    }

    public void setWordClickable(boolean wordClickable) {
        this.wordClickable = wordClickable;
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    private void selectWord(WordRange word) {
        if (listener != null) {
            // When the word is already selected, decorateWord returns early and the existing
            // highlight stays, but the listener is still notified.
            listener.onWordClick(word.word);
        }
        decorateWord(true, word);
        this.selectedWord = word;
    }

    /**
     * 清除当前单词选中时的背景
     */
    public void clearSelection() {
        // decorateWord ignores a null word, so this is harmless when nothing is selected.
        decorateWord(false, this.selectedWord);
        this.selectedWord = null;
    }

    private void parseWords() {
        String text = content.toString();
        int start = -1;
        int end = -1;
        WordRange curWord = null;
        for (int i = 0; i < text.length(); i++) {
            // A word starts only at a letter or digit, so chunks made only of punctuation are
            // skipped.
            if (start == -1 && Character.isLetterOrDigit(text.charAt(i))) {
                start = i;
            }
            if (text.charAt(i) == ' ' || text.charAt(i) == '\n') {
                end = i;
            }

            // A separator seen before any word start leaves end behind start, and it is
            // overwritten by the next separator; for "a  b " this gives "a" [0,0] and "b" [3,3].
            if (start != -1 && end != -1 && end >= start) {
                String word = text.substring(start, end);
                // The stored range is inclusive and still covers trailing punctuation: "hi, "
                // gives range [0,2] with word "hi".
                curWord = new WordRange(stripPunctuation(word), start, end - 1);
                words.add(curWord);
                start = -1;
                end = -1;
            }
        }
    }

    /**
     * Trims the word and removes one non-alphanumeric character from each end.
     */
    private String stripPunctuation(String word) {
        // Strips at most one character from each end, so "hi!!" becomes "hi!".
        if (!StringUtils.isNotBlank(word)) {
            return "";
        }

        word = word.trim();
        if (!Character.isLetterOrDigit(word.charAt(0))) {
            word = word.substring(1, word.length());
        }
        if (!Character.isLetterOrDigit(word.charAt(word.length() - 1))) {
            word = word.substring(0, word.length() - 1);
        }
        return word;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When words are not clickable, the normal TextView touch handling applies.
        if (!wordClickable) {
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        float y = event.getY();
        // Returning true for every action keeps this view receiving the rest of the gesture; a
        // click counts only if DOWN and UP land on the same word.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedWord = findWordAt(getOffsetAt(x, y));
                colorWord(true, pressedWord);
                break;
            case MotionEvent.ACTION_UP:
                colorWord(false, pressedWord);
                WordRange clickWord = findWordAt(getOffsetAt(x, y));
                if (pressedWord == clickWord && clickWord != null) {
                    selectWord(clickWord);
                    pressedWord = null;
                } else {
                    pressedWord = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                colorWord(false, pressedWord);
                pressedWord = null;
                break;
            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }
        return true;
    }

    /**
     * Both bounds are inclusive; an offset of -1 never matches, because every range starts at zero
     * or above.
     */
    private WordRange findWordAt(int offset) {
        for (WordRange word : words) {
            if (offset >= word.start && offset <= word.end) {
                return word;
            }
        }
        return null;
    }

    private int getOffsetAt(float x, float y) {
        // Moves from view coordinates into layout coordinates by removing padding and adding the
        // scroll position.
        x = x - getTotalPaddingLeft() + getScrollX();
        y = y - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        if (layout != null && x >= 0 && x <= layout.getWidth() && y >= 0 && y <= layout.getHeight()) {
            return layout.getOffsetForHorizontal(layout.getLineForVertical((int) y), x);
        }
        return -1;
    }

    private void colorWord(boolean pressed, WordRange word) {
        // Skipping the selected word keeps the press color from overwriting its rounded
        // background.
        if (word == null || word == this.selectedWord) {
            return;
        }
        String content = this.content.toString();
        if (!StringUtils.isNotBlank(content)) {
            return;
        }

        // A new spannable drops every earlier span, including the selection highlight, which is
        // why selectedWord is cleared below.
        SpannableString spannable = new SpannableString(content);
        int start = word.start;
        int end = word.end;

        if (pressed) {
            int color = ResourceUtils.getColor(getContext(), R.color.base_green);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // end + 1 because WordRange.end is inclusive while the span end is exclusive.
            spannable.setSpan(colorSpan, start, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            int color = getPaint().getColor();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannable.setSpan(colorSpan, start, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        this.selectedWord = null;
    }

    private void decorateWord(boolean pressed, WordRange word) {
        // Only highlighting an already-selected word is skipped; clearing it always goes ahead.
        if (word == null || (word == this.selectedWord && pressed)) {
            return;
        }
        String content = this.content.toString();
        if (!StringUtils.isNotBlank(content)) {
            return;
        }

        SpannableString spannable = new SpannableString(content);
        int start = word.start;
        int end = word.end;

        if (pressed) {
            int color = ResourceUtils.getColor(getContext(), R.color.base_green);
            RoundBackgroundSpan colorSpan = new RoundBackgroundSpan(color);
            spannable.setSpan(colorSpan, start, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            int color = getPaint().getColor();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannable.setSpan(colorSpan, start, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }

    /**
     * Holds the stripped word passed to the listener and its inclusive start and end offsets in
     * content.
     */
    private class WordRange {
        String word;
        int start;
        int end;

        public WordRange(String word, int start, int end) {
            this.word = word;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Clears the state without calling setText, so the shown text stays until the next setContent.
     */
    public void reset() {
        this.content = "";
        this.words.clear();
        this.pressedWord = null;
        this.selectedWord = null;
    }

    public class RoundBackgroundSpan extends ReplacementSpan {

        private static final float PADDING = 3f;
        private int color;

        public RoundBackgroundSpan(int color) {
            this.color = color;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Reports just the text width; the padding drawn around the background is not
            // reserved.
            return (int) paint.measureText(text, start, end);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            // 画背景
            Paint rectPaint = new Paint();
            rectPaint.setColor(this.color);
            int txtSzie = (int) paint.measureText(text, start, end);
            // The background spans the full line height with 5-pixel corner radii and extends
            // PADDING beyond the text on each side.
            canvas.drawRoundRect(new RectF(x - PADDING, top, PADDING + x + txtSzie, bottom), 5, 5, rectPaint);

            // 画文字
            String txt = text.subSequence(start, end).toString();
            // Changes the color of the paint passed in, so the text is drawn in textColor over the
            // background.
            paint.setColor(textColor);
            canvas.drawText(txt, x, y, paint);
        }
    }

    /**
     * Receives the word with punctuation stripped, not the raw range text.
     */
    public interface OnWordClickListener {
        void onWordClick(String word);
    }

}
