/*
 * Builds two centred text layouts from a cue's primary and secondary text and draws them pinned
 * above the view's bottom padding. buildLayouts joins the selected texts, then wraps them once as
 * plain text and once as a copy carrying a StrokeSpan made from the stroke colour and width. draw
 * paints the stroke copy first and the plain layout over it at the same origin. buildLayouts must
 * run first, and it has to run again once the view has a width, because draw does nothing while
 * both layouts are null.
 */
package com.solvilix.tools.media.widget.subtitle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

@SuppressWarnings("WeakerAccess")
class SubtitleRenderer {

    /**
     * Inputs for buildLayouts: the view that supplies width and padding, the paint used to
     * measure, the outline settings, and which of the two cue texts to include.
     */
    public static class RenderParams {
        public View view;
        public TextPaint paint;
        public int strokeColor;
        public float strokeWidth;
        public boolean showPrimary;
        public boolean showSecondary;
    }

    private Cue params;
    private Layout strokeLayout;
    private Layout plainLayout;

    SubtitleRenderer(Cue params) {
        this.params = params;
    }

    public void buildLayouts(RenderParams renderParams) {
        // Clearing both layouts first means an early return leaves draw with nothing to paint
        // instead of stale text.
        strokeLayout = null;
        plainLayout = null;
        if (params == null || renderParams.view.getWidth() == 0) {
            return;
        }

        CharSequence textSequence;
        SpannableStringBuilder text = new SpannableStringBuilder();

        // first records whether primary text went in, so the newline separator appears only when
        // both parts are present.
        boolean first = renderParams.showPrimary && !TextUtils.isEmpty(params.text);
        if (first) {
            text.append(params.text);
        }
        if (renderParams.showSecondary && !TextUtils.isEmpty(params.rawText)) {
            if (first) {
                text.append('\n');
            }
            text.append(params.rawText);
        }
        textSequence = text;
        // The wrap width is the inner width. For example, a width of 1080 with 24 padding on each
        // side gives 1032.
        int textWidth = renderParams.view.getWidth() -
                renderParams.view.getPaddingLeft() -
                renderParams.view.getPaddingRight();
        Layout textLayout = new StaticLayout(textSequence,
                renderParams.paint, textWidth,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        // subSequence of a SpannableStringBuilder returns a separate builder, so the span set
        // below stays off the plain layout's text.
        SpannableStringBuilder textStroke = (SpannableStringBuilder) textSequence.subSequence(0, textSequence.length());
        StrokeSpan strokeSpan = new StrokeSpan(renderParams.strokeColor, renderParams.strokeWidth);
        textStroke.setSpan(strokeSpan, 0, textStroke.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Layout strokeLayout = new StaticLayout(textStroke,
                renderParams.paint, textWidth,
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        this.plainLayout = textLayout;
        this.strokeLayout = strokeLayout;
    }

    public void draw(Canvas canvas, View view, TextPaint paint) {

        if (null == plainLayout && null == strokeLayout) {
            return;
        }

        canvas.save();

        Layout textLayout = plainLayout;
        if (null == textLayout) {
            textLayout = strokeLayout;
        }

        // Both layouts share the same text, width and paint, so either one gives the height. For
        // example, a view height of 600, a text height of 80 and a bottom padding of 20 give a top
        // of 500.
        int textHeight = textLayout.getHeight();
        int top = view.getHeight() - textHeight - view.getPaddingBottom();
        int left = view.getPaddingLeft();

        canvas.translate(left, top);
        // the stroked outline is drawn first so the plain text sits on top of it
        if (strokeLayout != null) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokeLayout.draw(canvas);
        }
        if (plainLayout != null) {
            // When a plain layout exists, the paint passed in is left in FILL style after this
            // call.
            paint.setStyle(Paint.Style.FILL);
            plainLayout.draw(canvas);
        }

        // Restoring undoes the translate, so later drawing on the canvas uses the original origin.
        canvas.restore();
    }

}
