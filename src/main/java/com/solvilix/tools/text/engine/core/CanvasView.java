/*
 * View that draws a Frame by walking each Box in order and drawing every child of each box onto
 * the canvas. It passes touch events to an optional Callback. setData swaps in a new frame and
 * asks for both a fresh measure and a redraw.
 */
package com.solvilix.tools.text.engine.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvilix.tools.text.engine.layout.Box;
import com.solvilix.tools.text.engine.layout.Frame;

/**
 * Draws one paragraph's elements and hands its touches to the callback. Its height is the
 * bottom of the paragraph's last box.
 */
public class CanvasView extends View {

    private Frame frame;
    private Callback callback;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(Frame frame) {
        this.frame = frame;
        // requestLayout is needed because the height comes from the frame. invalidate alone would
        // redraw at the old size.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = 0;
        if (frame != null && frame.boxCount() > 0) {
            Box last = frame.getBox(frame.boxCount() - 1);
            // The last box's offset plus its span gives the paragraph's bottom. For example, an
            // offset of 120.5 and a span of 30 give 150.5, which rounds up to 151 px.
            height = last.getOffset() + last.span;
        }
        // The width is taken from the spec's size whatever its mode. heightMeasureSpec is ignored.
        // With no frame or no boxes, the height is 0.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) Math.ceil(height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        for (int i = 0; i < frame.boxCount(); i++) {
            Box box = frame.getBox(i);
            for (int j = 0; j < box.childCount(); j++) {
                box.getChild(j).draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a callback this returns false, so the view does not consume the down event and
        // receives no further events of that gesture.
        return callback != null && callback.onTouch(event);
    }

    public interface Callback {
        boolean onTouch(MotionEvent event);
    }
}
