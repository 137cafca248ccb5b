/*
 * Shows the text in full until it runs past collapseLineCount lines, then cuts it to that many
 * lines and ends the last line with the suffix while collapsed. setText records the full text in
 * content, and refresh measures content with a StaticLayout at the view's inner width and writes
 * the cut or full text through super.setText, so content always keeps the uncut original. refresh
 * runs on each setter that changes the cut, on collapse and expand, and again from onLayout once
 * the view has a width. Each refresh also tells the listener whether the text overflows, whether
 * or not the view is expanded.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Shows its text cut to collapseLineCount lines, the last line shortened by the reserved width and
 * ended by the suffix, until expanded; tells its listener whether the whole text fits.
 */
public class CollapsibleTextView extends TextView {

    private CharSequence content = "";
    private String suffix = "";
    /**
     * MAX_VALUE means no line count can exceed it, so the text never overflows or gets cut until a
     * real limit is set. The limit must be at least 1 once the text can overflow, because refresh
     * reads line collapseLineCount - 1.
     */
    private int collapseLineCount = Integer.MAX_VALUE;
    /**
     * Pixels kept free on the last visible line in addition to the suffix's width. It is not
     * applied until the next refresh, because the setter does not call refresh.
     */
    private int reservedWidth;
    private boolean expanded;
    private OnExpandStateListener listener;

    public CollapsibleTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only setText from outside reaches this override; refresh writes through super.setText,
        // so the cut text never replaces content.
        content = text == null ? "" : text;
        super.setText(text, type);
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
        refresh();
    }

    public void setCollapseLineCount(int collapseLineCount) {
        this.collapseLineCount = collapseLineCount;
        refresh();
    }

    public void setReservedWidth(int reservedWidth) {
        this.reservedWidth = reservedWidth;
    }

    public void setOnExpandStateListener(OnExpandStateListener listener) {
        this.listener = listener;
    }

    public void collapse() {
        expanded = false;
        refresh();
    }

    public void expand() {
        expanded = true;
        refresh();
    }

    public void refresh() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so nothing is measured yet; onLayout calls
        // refresh again once the view is sized.
        if (width <= 0 || content == null) {
            return;
        }
        StaticLayout layout = new StaticLayout(content, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        // A text of exactly collapseLineCount lines fits: for example, with a limit of 3, 3 lines
        // fit and 4 overflow.
        boolean overflows = layout.getLineCount() > collapseLineCount;
        if (listener != null) {
            if (overflows) {
                listener.onContentOverflows();
            } else {
                listener.onContentFits();
            }
        }
        CharSequence shown = content;
        if (overflows && !expanded) {
            int start = layout.getLineStart(collapseLineCount - 1);
            int end = layout.getLineEnd(collapseLineCount - 1);
            // For example, width 600, reservedWidth 40 and a suffix measuring 60 leave 500 pixels
            // for text on the last line.
            float room = width - reservedWidth - getPaint().measureText(suffix);
            // breakText counts, measuring forward from start, how many characters of that line fit
            // in room, for example 35 of the 40 between offsets 80 and 120. If no room is left,
            // the line keeps none of its text and only the suffix follows the earlier lines.
            int count = room > 0 ? getPaint().breakText(content, start, end, true, room, null) : 0;
            // Continuing the example, this shows characters 0 to 80 unchanged, then characters 80
            // to 115 with surrounding spaces trimmed, then the suffix. TextUtils.substring returns
            // a plain String, so spans on that last line are not kept.
            shown = TextUtils.concat(content.subSequence(0, start),
                    TextUtils.substring(content, start, start + count).trim(), suffix);
        }
        // Skipping an unchanged text means a refresh started from onLayout does not call setText
        // again and request another layout.
        if (!TextUtils.equals(shown, getText())) {
            super.setText(shown, BufferType.NORMAL);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change in size or position can change the line breaks, so an unchanged layout
        // does not trigger a refresh.
        if (changed) {
            refresh();
        }
    }

    public interface OnExpandStateListener {
        void onContentFits();

        void onContentOverflows();
    }
}
