/*
 * Draws a page counter: the current number large and centered, the previous number to its left and
 * the next number to its right in smaller text, each outer side trailed by three shrinking dots.
 * setNumber takes a zero-based index and stores it one-based, while setTotalNumber sets the number
 * at which the right side stops being drawn.
 */
package com.solvilix.biz.group.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.biz.AppResources;

public class GroupBadgeProgressView extends View {

    /**
     * number is one-based; previousNumber and nextNumber are always derived from it as one less
     * and one more.
     */
    private int number;
    private int previousNumber;
    private int nextNumber;
    private Paint numberPaint;
    private Paint secondaryPaint;
    private float spacing;
    /**
     * Defaults to 0, so until it is set the next number is drawn for every current number.
     */
    private int totalNumber;

    public GroupBadgeProgressView(Context context) {
        super(context);
        init();
    }

    public GroupBadgeProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        init();
    }

    private void init() {
        float numberTextSize = getResources().getDimension(AppResources.Dimen.textsize14);
        float smallTextSize = getResources().getDimension(AppResources.Dimen.textsize12);

        numberPaint = new Paint();
        numberPaint.setAntiAlias(true);
        numberPaint.setFakeBoldText(true);
        numberPaint.setTextSize(numberTextSize);
        numberPaint.setColor(getContext().getResources().getColor(AppResources.Color2.color_base_text3));

        secondaryPaint = new Paint();
        secondaryPaint.setAntiAlias(true);
        secondaryPaint.setFakeBoldText(true);
        secondaryPaint.setTextSize(smallTextSize);
        secondaryPaint.setColor(getContext().getResources().getColor(AppResources.Color2.color_base_text2));

        spacing = getContext().getResources().getDimension(AppResources.Dimen.width5);
        // Starts on the first number, where the left side is not drawn, so the unset
        // previousNumber of 0 never shows.
        number = 1;
        nextNumber = number + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF bound = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        float textSpacing = 0;

        // Width of the current number, used to center it and to place the next number just past
        // its right edge.
        textSpacing += numberPaint.measureText(String.valueOf(number));
        float previousNumberWidth = secondaryPaint.measureText(String.valueOf(previousNumber));
        float nextNumberWidth = secondaryPaint.measureText(String.valueOf(nextNumber));

        // Subtracting half of descent plus ascent (ascent is negative) moves the baseline so the
        // glyphs sit centered; with ascent -13 and descent 3 the baseline is 5 px below the
        // middle.
        float baseY = (int) (canvas.getHeight() / 2 - ((numberPaint.descent() + numberPaint.ascent()) / 2));

        float numberX = bound.centerX() - textSpacing / 2.0f;
        // The previous number ends one spacing to the left of the current number's left edge.
        float previousNumerX = numberX - spacing - previousNumberWidth;
        float nextNumberX = bound.centerX() + textSpacing / 2.0f + spacing;

        float centerY = bound.centerY();
        float circleY = centerY;
        // Dot radii are raw pixels and are not scaled by screen density.
        int circleRadius = 8;
        int circleLittleRadius = 6;
        int circleMostLittleRadius = 4;

        canvas.drawText("" + number, numberX, baseY, numberPaint);

        // The first number has nothing before it, so the previous number and its dots are not
        // drawn.
        if (number != 1) {
            canvas.drawText("" + previousNumber, previousNumerX, baseY, secondaryPaint);
            // Dots step leftward from the previous number's left edge by one, two and three
            // spacings, shrinking as they go.
            canvas.drawCircle(previousNumerX - spacing * 1, circleY, circleRadius, secondaryPaint);
            canvas.drawCircle(previousNumerX - spacing * 2, circleY, circleLittleRadius, secondaryPaint);
            canvas.drawCircle(previousNumerX - spacing * 3, circleY, circleMostLittleRadius, secondaryPaint);
        }

        // On the last number the next number and its dots are not drawn.
        if (number != totalNumber) {
            canvas.drawText("" + nextNumber, nextNumberX, baseY, secondaryPaint);
            // Dots start after the next number's right edge and step rightward.
            canvas.drawCircle(nextNumberX + nextNumberWidth + spacing * 1, circleY, circleRadius, secondaryPaint);
            canvas.drawCircle(nextNumberX + nextNumberWidth + spacing * 2, circleY, circleLittleRadius, secondaryPaint);
            canvas.drawCircle(nextNumberX + nextNumberWidth + spacing * 3, circleY, circleMostLittleRadius, secondaryPaint);
        }
    }

    public void setNumber(int number) {
        // Example: setNumber(0) shows 1 with previous 0 and next 2; setNumber(4) shows 5 with 4
        // and 6.
        this.number = number + 1;
        this.previousNumber = this.number - 1;
        this.nextNumber = this.number + 1;
        invalidate();
    }

    /**
     * Unlike setNumber this does not invalidate, so the view keeps showing the old numbers until
     * something else redraws it.
     */
    public void reset() {
        number = 1;
        nextNumber = number + 1;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
