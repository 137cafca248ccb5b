/*
 * A TextView for one answer cell that draws up to two decorations over its normal text: an error
 * drawable stretched over the whole view while the error flag is set, and a vertical line in the
 * green colour while the cell is both marked and selected. setError and setMarked each call
 * invalidate, so the next onDraw shows the new state. The selected state is the standard View one,
 * which callers set separately. The line paint is built once, in the constructor.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solvilix.biz.exam.assistant.ExamResources;

public class AnswerEditView extends TextView {

    private Paint paint;
    private boolean error = false;
    private boolean marked = false;

    /**
     * The other two constructors delegate here, so the paint exists before any onDraw call.
     */
    public AnswerEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public AnswerEditView(Context context) {
        this(context, null);
    }

    public AnswerEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint(Context context) {
        int color = ContextCompat.getColor(context, ExamResources.Color2.biz_exam_color_2ba_green);
        paint = new Paint();
        paint.setColor(color);
        // The stroke width is 3 pixels, independent of screen density.
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so both decorations paint over it.
        super.onDraw(canvas);

        if (error) {
            Drawable drawable =
                    ContextCompat.getDrawable(getContext(), ExamResources.DrawableRes.biz_exam_icon_answer_cell_error);
            // The bounds are reset on every draw, so the icon always fills the current width and
            // height.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }

        // Both flags are required, so a marked cell that is not selected draws no line.
        if (marked && isSelected()) {
            int left = (int) getContext().getResources().getDimension(ExamResources.DimenRes.margin5);
            int top = (int) getContext().getResources().getDimension(ExamResources.DimenRes.margin7);
            // The line sits at x = left and keeps the same inset at both ends; for example, an
            // inset of 10 px on a 60 px tall view runs from y 10 to y 50.
            canvas.drawLine(left, top, left, getHeight() - top, paint);
        }
    }

    public void setError(boolean error) {
        this.error = error;
        invalidate();
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
        invalidate();
    }

    public boolean isMarked() {
        return marked;
    }
}
