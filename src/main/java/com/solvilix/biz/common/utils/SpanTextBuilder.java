/*
 * Builds styled text piece by piece: append starts a new current piece, the set methods style the
 * whole current piece, and build joins the pieces. A piece moves into the SpannableStringBuilder
 * only on the next append or on build, so styling always applies to the most recent piece.
 */
package com.solvilix.biz.common.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * 使用 Span 给 SpannableString 添加效果，如颜色，字体大小，是否加粗，等等。
 *
 * SpannableString 的每个 Span 设置点下标是左闭右开，并且可设置起始下标与结束下标相同的点。
 *
 * 可以认为将多个没有交集部分的 Span 连接成一个字符串，这样比较容易把最后的字符串写出来也比较容易设置 Span 的效果。
 *
 */
public class SpanTextBuilder {

    private SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * The piece the set methods style. It is null until the text constructor or the first append,
     * and the set methods throw NullPointerException while it is null.
     */
    private SpannableString current;

    public SpanTextBuilder() {

    }

    public SpanTextBuilder(String text) {
        current = new SpannableString(text);
    }

    public SpanTextBuilder append(String text) {

        if (current != null) {
            // Moves the previous piece, with its spans, into the builder before it is replaced.
            builder.append(current);
        }

        current = new SpannableString(text);

        return this;
    }

    public SpannableStringBuilder build() {
        // Adds the last piece. A second build call would append the current piece again and return
        // the same builder object.
        builder.append(current);

        return builder;
    }

    public SpanTextBuilder setColor(int color) {
        // setSpan 后续效果覆盖前面，最后真正的效果已最后一次设置的为准
        current.setSpan(new ForegroundColorSpan(color), 0, current.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }

    public SpanTextBuilder setTextSize(int sizeInPx) {
        // setSpan 后续效果覆盖前面，最后真正的效果已最后一次设置的为准
        current.setSpan(new AbsoluteSizeSpan(sizeInPx, false), 0, current.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }

    public SpanTextBuilder setRelativeSize(float relativeSize) {
        // setSpan 后续效果覆盖前面，最后真正的效果已最后一次设置的为准
        current.setSpan(new RelativeSizeSpan(relativeSize), 0, current.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }

    public SpanTextBuilder setStyle(int style) {
        // setSpan 后续效果覆盖前面，最后真正的效果已最后一次设置的为准
        current.setSpan(new StyleSpan(style), 0, current.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }
}
