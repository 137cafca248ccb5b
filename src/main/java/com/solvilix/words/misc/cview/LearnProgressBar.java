/*
 * Draws a single 12 dp high horizontal bar split into four count segments, one per Type, each
 * labelled with its count. setCount stores the counts by enum ordinal and requests layout.
 * onLayout then runs layoutBars, which measures the label text and gives each type a width
 * proportional to its share of the measured width. It widens segments too narrow for their label
 * at the expense of the next wider one, then builds rects anchored at x 0. onDraw paints the
 * un-learned colour as a full-width background, then the re-learn bar, the success bar over it
 * from the left, and the fail bar anchored at the right edge.
 */
package com.solvilix.words.misc.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.solvilix.words.R;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

public class LearnProgressBar extends View {

    private Paint paint;
    private int total;
    /**
     * Pixels added on each side of a label's text when sizing its segment.
     */
    private int textPadding = 15;

    /**
     * This array and the four below are indexed by Type ordinal and sized to match the four
     * constants.
     */
    private Type[] types = Type.values();
    private int[] counts = new int[4];
    private int[] widths = new int[4];
    private Rect[] barRects = new Rect[4];
    private Rect[] textRects = new Rect[4];

    public enum Type {
        SUCCESS,
        RE_LEARN,
        UN_LEARN,
        FAIL
    }

    public LearnProgressBar(Context context) {
        this(context, null, 0);
    }

    public LearnProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LearnProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.textsize12));

        for (int i = 0; i < barRects.length; i++) {
            barRects[i] = new Rect();
        }
        for (int i = 0; i < textRects.length; i++) {
            textRects[i] = new Rect();
        }

    }

    /**
     * True unless some count is positive, so all-zero counts skip both layout and drawing.
     */
    private boolean isEmpty() {
        boolean empty = true;
        for (int i = 0; i < types.length; i++) {
            if (counts[i] > 0) {
                empty = false;
                break;
            }
        }
        return empty;
    }

    private void layoutBars() {
        if (isEmpty()) {
            return;
        }
        // The order matters: resolveOverlaps needs both the label bounds and the proportional
        // widths, and layoutRects uses the adjusted widths.
        measureText(types, counts, textRects);
        computeWidths(types, counts, widths);
        resolveOverlaps();
        layoutRects();
    }

    private void measureText(Type[] types, int[] counts, Rect[] results) {
        for (int i = 0; i < types.length; i++) {
            int count = counts[i];
            // A zero count gets an empty rect, so labelWidth reports 0 for it.
            if (count == 0) {
                results[i].set(0, 0, 0, 0);
                continue;
            }
            String countStr = String.valueOf(count);
            paint.getTextBounds(countStr, 0, countStr.length(), results[i]);
        }
    }

    private void computeWidths(Type[] types, int[] counts, int[] results) {
        int total = 0;
        for (int i = 0; i < types.length; i++) {
            total += counts[i];
        }
        for (int i = 0; i < types.length; i++) {
            // Uses the measured width, so this must run after measure. isEmpty has already ensured
            // that some count is positive.
            results[i] = (int) (counts[i] * 1.0 / total * (getMeasuredWidth()));
        }

        int widthSum = 0;
        for (int i = 0; i < types.length; i++) {
            widthSum += results[i];
        }
        // Truncation can leave the sum short, and the missing pixels go to the first type with a
        // non-zero width. With width 100 and counts 1, 1, 1, 0, the widths are 33, 33, 33, 0, and
        // SUCCESS becomes 34.
        for (int i = 0; i < types.length; i++) {
            if (results[i] != 0) {
                results[i] += getMeasuredWidth() - widthSum;
                break;
            }
        }
    }

    private void resolveOverlaps() {
        // Sorts a copy so that types keeps ordinal order; Arrays.sort on objects is stable, so
        // equal widths keep enum order.
        Type[] sortedTypes = types.clone();
        Arrays.sort(sortedTypes, new Comparator<Type>() {
            @Override
            public int compare(Type t1, Type t2) {
                return compareWidths(t1, t2);
            }

            public int compareWidths(Type t1, Type t2) {
                return widths[t1.ordinal()] - widths[t2.ordinal()];
            }
        });

        // Walks from narrowest to widest. A segment narrower than its label is widened to fit, and
        // the excess is taken from the next segment. With widths 5, 40, 55 and labels of 30: 5
        // becomes 30 with delta 25; 40 minus 25 is 15, so it becomes 30 with delta 15; 55 minus 15
        // gives 40. The total stays at 100.
        int delta = 0;
        for (int i = 0; i < sortedTypes.length; i++) {
            Type type = sortedTypes[i];
            int ordinal = type.ordinal();
            int preWidth = widths[ordinal] - delta;
            int textWidth = labelWidth(textRects[ordinal]);
            int currWidth;
            // Zero-count types sort first with width 0 and label width 0, so they pass through
            // without creating any delta.
            if (textWidth > preWidth) {
                delta = textWidth - preWidth;
                currWidth = textWidth;
            } else {
                delta = 0;
                currWidth = preWidth;
            }
            widths[ordinal] = currWidth;
        }
    }

    private void layoutRects() {
        for (int i = 0; i < types.length; i++) {
            int width = widths[i];
            // Every rect starts at x 0; the draw methods add the offset of the segments before it.
            barRects[i].set(0, 0, width, getMeasuredHeight());
        }
    }

    private int labelWidth(Rect r) {
        // An empty text rect means a zero count and no label space.
        if (r.left == r.right) {
            return 0;
        }
        return r.right - r.left + 2 * textPadding;
    }


    // Bar drawn from the left, with a rounded right end unless it spans the full width
    private void drawSuccess(Canvas canvas) {
        int index = Type.SUCCESS.ordinal();
        if (counts[index] == 0) {
            return;
        }
        String text = String.valueOf(counts[index]);
        Rect textRect = textRects[index];
        Rect barRect = barRects[index];

        // Places the label so its text ends textPadding before the bar's right end, since
        // drawLabel adds textPadding again.
        int offsetX = barRect.right - labelWidth(textRect);
        RectF rectF = new RectF(barRect.left, barRect.top,
                barRect.right, barRect.bottom);

        int len = (int) (rectF.bottom - rectF.top);
        // The rounded end is a semicircle inside a square of the bar's height at the right end.
        // The plain rect stops at the circle's centre so the two shapes join. The arc starts at 90
        // degrees (bottom) and sweeps -180 through the right side to the top.
        RectF rectFRight = new RectF(rectF.right - len, rectF.top, rectF.right,
                rectF.bottom);
        RectF rectFLeft = new RectF(rectF.left, rectF.top, rectF.right - len / 2,
                rectF.bottom);

        Path path = new Path();

        // Arc spanning fills the rect entirly, rectF needs to be drawn using a rect
        if (rectF.right == getMeasuredWidth()) {
            path.addRect(rectF, Path.Direction.CW);
        } else {
            path.addRect(rectFLeft, Path.Direction.CW);
            path.addArc(rectFRight, 90, -180f);
        }
        drawSegment(canvas, path, getContext().getResources().getColor(R.color.color_2ba_green_186_green), 0);
        drawLabel(canvas, text, Color.WHITE, rectF, textRect, offsetX);
    }

    // Bar drawn from the left through the success part, with a rounded right end unless it spans the full width
    private void drawReLearn(Canvas canvas) {
        int index = Type.RE_LEARN.ordinal();
        if (counts[index] == 0) {
            return;
        }
        String text = String.valueOf(counts[index]);
        Rect textRect = textRects[index];
        Rect barRect = barRects[index];

        int offsetX = barRect.right - labelWidth(textRect);
        // Shifted past the success segment, since this bar's rect starts at 0.
        offsetX += barRects[Type.SUCCESS.ordinal()].right;

        // Spans from 0 through the success segment; success is drawn on top afterwards, so only
        // the re-learn portion stays visible.
        RectF rectF = new RectF(barRect.left, barRect.top,
                barRect.right + barRects[Type.SUCCESS.ordinal()].right, barRect.bottom);
        int len = (int) (rectF.bottom - rectF.top);
        RectF rectFRight = new RectF(rectF.right - len, rectF.top, rectF.right,
                rectF.bottom);
        RectF rectFLeft = new RectF(rectF.left, rectF.top, rectF.right - len / 2,
                rectF.bottom);

        Path path = new Path();

        // Arc spanning fills the rect entirly, rectF needs to be drawn using a rect
        if (rectF.right == getMeasuredWidth()) {
            path.addRect(rectF, Path.Direction.CW);
        } else {
            path.addRect(rectFLeft, Path.Direction.CW);
            path.addArc(rectFRight, 90, -180f);
        }
        drawSegment(canvas, path, getContext().getResources().getColor(R.color.color_298_green), 0);
        drawLabel(canvas, text, Color.WHITE, rectF, textRect, offsetX);
    }

    // Background spanning the full width
    private void drawUnLearn(Canvas canvas) {
        int index = Type.UN_LEARN.ordinal();
        if (counts[index] == 0) {
            return;
        }
        String text = String.valueOf(counts[index]);
        Rect textRect = textRects[index];
        Rect barRect = barRects[index];

        int offsetX = barRect.right - labelWidth(textRect);
        // Puts the label at the right end of the un-learned segment, which follows the success and
        // re-learn segments.
        offsetX += barRects[Type.SUCCESS.ordinal()].right + barRects[Type.RE_LEARN.ordinal()].right;

        // Fills the whole width, so any part not covered by the other bars shows the un-learned
        // colour.
        RectF rectF = new RectF(0, barRect.top,
                getMeasuredWidth(), barRect.bottom);

        Path path = new Path();
        path.addRect(rectF, Path.Direction.CW);
        drawSegment(canvas, path, getContext().getResources().getColor(R.color.color_base_bg4), 0);
        drawLabel(canvas, text, getContext().getResources().getColor(R.color.color_base_text5), rectF, textRect, offsetX);
    }

    // Bar aligned to the right edge, with a rounded left end unless it spans the full width
    private void drawFail(Canvas canvas) {
        int index = Type.FAIL.ordinal();
        if (counts[index] == 0) {
            return;
        }
        String text = String.valueOf(counts[index]);
        Rect textRect = textRects[index];
        Rect barRect = barRects[index];

        int offsetX = barRect.right - labelWidth(textRect);
        // Together with the previous line this reduces to the measured width minus the label
        // width, putting the label at the right end.
        offsetX += getMeasuredWidth() - barRect.right;

        // The path is built from x 0 and then translated so that its right edge meets the view's
        // right edge.
        int segmentOffsetX = getMeasuredWidth() - barRect.right;

        RectF rectF = new RectF(barRect.left, barRect.top,
                barRect.right, barRect.bottom);

        int len = (int) (rectF.bottom - rectF.top);
        // Mirrors the success shape: the arc square sits at the left end, starting at 90 degrees
        // and sweeping 180 through the left side to the top.
        RectF rectFLeft = new RectF(rectF.left, rectF.top, rectF.left + len,
                rectF.bottom);
        RectF rectFRight = new RectF(rectF.left + len / 2, rectF.top, rectF.right,
                rectF.bottom);

        Path path = new Path();

        // Arc spanning fills the rect entirly, rectF needs to be drawn using a rect
        if (rectF.right - rectF.left == getMeasuredWidth()) {
            path.addRect(rectF, Path.Direction.CW);
        } else {
            path.addRect(rectFRight, Path.Direction.CW);
            path.addArc(rectFLeft, 90, 180f);
        }
        drawSegment(canvas, path, getContext().getResources().getColor(R.color.color_fa4_orange), segmentOffsetX);
        drawLabel(canvas, text, Color.WHITE, rectF, textRect, offsetX);
    }

    /**
     * save and restore keep the translation from leaking into later draws. The shared paint's
     * colour is reset on every call.
     */
    private void drawSegment(Canvas canvas, Path path, int color, int offsetX) {
        canvas.save();
        canvas.translate(offsetX, 0);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    private void drawLabel(Canvas canvas, String text, int color, RectF r, Rect r2, int offsetX) {
        canvas.save();
        canvas.translate(offsetX, 0);
        paint.setColor(color);
        // Text starts textPadding past the translated offset. The baseline sits half the text
        // height below the bar's vertical centre, which roughly centres the digits.
        canvas.drawText(text, textPadding, r.top + (r.bottom - r.top + (r2.bottom - r2.top)) / 2, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // The height is forced to exactly 12 dp, whatever the parent asks; the width follows the
        // parent's spec through super.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Widths depend on the measured size, so the bars are recomputed on every layout pass, and
        // onDraw relies on this having run.
        layoutBars();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isEmpty()) {
            return;
        }
        // Draw order matters: the background goes first, re-learn before success so success covers
        // its left part, and fail last over the right end.
        drawUnLearn(canvas);
        drawReLearn(canvas);
        drawSuccess(canvas);
        drawFail(canvas);
    }

    public void setCount(Map<Type, Integer> map) {
        total = 0;
        // Only types present in the map are updated; the others keep their previous counts, and a
        // null value fails when it is unboxed.
        for (Map.Entry<Type, Integer> entry : map.entrySet()) {
            Type type = entry.getKey();
            int ordinal = type.ordinal();
            int count = entry.getValue();
            counts[ordinal] = count;
            total += counts[ordinal];
        }
        // Requests layout so that layoutBars recomputes the widths before the next draw.
        requestLayout();
    }
}
