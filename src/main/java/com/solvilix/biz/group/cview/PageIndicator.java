/*
 * Draws a centered row of dots, one per page, with the selected dot in a highlight color.
 * setPageCount hides the view for one page or fewer, and setSelectedIndex redraws. Radius, spacing
 * and paints are set only by the two-argument constructor, the one used when the view is inflated
 * from XML.
 */
package com.solvilix.biz.group.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.biz.AppResources;

public class PageIndicator extends View {

    /**
     * With the default of 0 nothing is drawn and the row width computes as minus four spacings.
     */
    private int pageCount = 0;
    private int selectedIndex;
    private int dotRadius;

    private Paint selectedPaint;
    private Paint normalPaint;
    private int dotSpacing;

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The radius is 1.6 times the width1 dimension, truncated to whole pixels.
        dotRadius = (int) (context.getResources().getDimension(AppResources.Dimen.width1) * 1.6);
        dotSpacing = (int) context.getResources().getDimension(AppResources.Dimen.padding1);

        int selectedColor = getResources().getColor(AppResources.Color2.biz_group_color_298_green_186_green);
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);

        int normalColor = getResources().getColor(AppResources.Color2.biz_group_color_999_gray);
        normalPaint = new Paint();
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
    }

    public PageIndicator(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // diameter holds dotRadius, so each step between dot centers is twice the radius plus four
        // spacings.
        int diameter = dotRadius;

        // Total row width used only for centering: a slot of four spacings plus twice dotRadius per
        // page, less the spacing after the last dot. For example, with a radius of 3, a spacing of
        // 2 and 3 pages, the row is 34 px.
        int width = (dotSpacing * 4 + diameter * 2) * pageCount - dotSpacing * 4;
        int h = getMeasuredHeight() / 2;

        // Continuing the example above: in a 100 px wide view the row starts at 33 and the dot
        // centers fall at 36, 50 and 64.
        int start = (getWidth() - width) / 2;

        int cx = start + diameter;
        for (int index = 0; index < pageCount; index++) {
            // An index outside 0 to pageCount - 1 leaves every dot in the normal color.
            if (index == selectedIndex) {
                canvas.drawCircle(cx, h, dotRadius, selectedPaint);
            } else {
                canvas.drawCircle(cx, h, dotRadius, normalPaint);
            }
            cx += dotSpacing * 4 + diameter * 2;
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // A single page or none needs no indicator, so the view is removed from layout.
        if (this.pageCount <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
