/*
 * Paints two extra states over a TextView's text: an error drawable stretched across the whole
 * view when the error flag is set, and a thin green vertical line near the left edge when the
 * cursor flag is set and the view is selected. Both setters invalidate, so the next onDraw shows
 * the change; AnswerSectionView drives these flags and the selected state for each cell.
 */
package com.solvilix.biz.exam.training.common.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvilix.biz.exam.training.Resources2;

public class AnswerEditView extends TextView {

    private Paint paint;

    private boolean errorShown = false;
    private boolean cursorEnabled = false;

    public AnswerEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * Every constructor chains to the three-argument one, so initPaint runs once whichever is
     * used.
     */
    public AnswerEditView(Context context) {
        this(context, null);
    }

    public AnswerEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint(Context context) {
        int color = ContextCompat.getColor(context, Resources2.Colors.biz_exam_training_color_2ba_green);
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (errorShown) {
            Drawable drawable = ContextCompat.getDrawable(
                    getContext(), Resources2.Drawables.biz_exam_training_icon_answer_cell_error);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }

        // The cursor needs both the flag and the selected state; an enabled but unselected cell
        // draws none. The line runs from margin7 below the top to margin7 above the bottom.
        if (cursorEnabled && isSelected()) {
            int x = (int) getContext().getResources().getDimension(Resources2.Dimens.margin5);
            int yStart = (int) getContext().getResources().getDimension(Resources2.Dimens.margin7);
            int yEnd = getHeight() - yStart;
            canvas.drawLine(x, yStart, x, yEnd, paint);
        }
    }

    public void setError(boolean error) {
        errorShown = error;
        invalidate();
    }

    public void setCursorEnabled(boolean cursorEnabled) {
        this.cursorEnabled = cursorEnabled;
        invalidate();
    }

    public boolean isCursorEnabled() {
        return cursorEnabled;
    }
}
