/*
 * Auto-shrinks a TextView's text so it fits the height the view first measures at. The first pass
 * of onMeasure measures normally, records that height and picks a smaller size with fitTextSize;
 * setting that size triggers another measure. The second pass fixes the height to the recorded
 * value and lifts the line limit, so the smaller text can wrap onto more lines without the view
 * growing. resetTextSize clears this state so the next measure fits again from the original size.
 */
package com.solvilix.words.learning.main.cview;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ResizeTextView extends TextView{

    /**
     * Captured once, on the first onMeasure, so later fitting never overwrites the starting values
     * that resetTextSize restores.
     */
    private int originalMaxLines;
    private float originalTextSize;
    /**
     * -1 means no fit has been done yet; both this and fittedTextSize must be positive for
     * onMeasure to take the fixed-height path.
     */
    private int lastMeasuredHeight = -1;
    private float fittedTextSize = -1;
    private boolean firstMeasure = true;

    public ResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeTextView(Context context) {
        super(context);
    }

    /* Restores the text size and max lines captured at the first measure.
    */
    public void resetTextSize(){
        // Returning both markers to -1 makes the next onMeasure run the fitting path again, since
        // fittedTextSize > 0 will fail.
        lastMeasuredHeight = -1;
        fittedTextSize = -1;
        // Zero means onMeasure has not run yet, so there is no captured value to restore.
        if(originalTextSize!=0){
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
        if(originalMaxLines!=0){
            setMaxLines(originalMaxLines);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(firstMeasure){
            firstMeasure = false;
            originalTextSize = this.getTextSize();
            originalMaxLines = TextViewCompat.getMaxLines(this);
        }
        // When the fitted size equals the original, the text already fit and a plain measure is
        // enough.
        if (fittedTextSize== originalTextSize) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (fittedTextSize>0 && lastMeasuredHeight>0) {
                final int initialHeight =  lastMeasuredHeight;
                // The fitted size can need more lines than the original limit allowed, so the
                // limit is lifted while the height stays pinned.
                this.setMaxLines(Integer.MAX_VALUE);
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY));
            } else {
                // First pass: measure with the caller's specs, keep that height as the target,
                // then shrink. setTextSize on a TextView requests a new layout, which leads to the
                // second pass.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                lastMeasuredHeight = this.getMeasuredHeight();
                fittedTextSize = fitTextSize(this.getTextSize());
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize);
            }
        }
    }

    // Shrinks the size in steps of 2px until the text fits the measured height.
    private float fitTextSize(float textSize){
        // Works on a copy of the paint, so trial sizes never change the paint the view draws with.
        TextPaint paint = new TextPaint(this.getPaint());
        paint.setTextSize(textSize);
        StaticLayout layout;
        // Clamped at 0 because a negative width is not valid for a StaticLayout, e.g. when the
        // padding is wider than the measured width.
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        // The line-spacing getters exist only from API 16; older versions lay out with the default
        // multiplier 1.0 and extra 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout = new StaticLayout(getText(),paint, width, Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        }else {
            layout = new StaticLayout(getText(),paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f,  0.0f, false);
        }
        int height = layout.getHeight() + this.getPaddingTop()+ this.getPaddingBottom();
        // Example: measured height 100, vertical padding 10, size 40 giving a 120px layout: 130 >
        // 100, so it retries at 38, then 36, and so on until layout plus padding is at most 100.
        // The textSize > 2 guard ends the recursion, so an even start bottoms out at 2px and an
        // odd start at 1px.
        if(height > this.getMeasuredHeight() && textSize > 2){
            return  fitTextSize(textSize - 2);
        }else {
            return textSize;
        }
    }
}
