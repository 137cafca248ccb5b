/*
 * Draws a circular download indicator: a grey disc, a wedge that grows clockwise from the top with
 * progress, an inner disc that covers the wedge's center to leave a ring, and the percentage
 * number in the middle. setProgress stores the value for both the arc and the label and requests a
 * redraw.
 */
package com.solvilix.words.learning.main.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.words.R;

public class DownloadView extends View {

    private RectF arcRect;

    private Paint paint;

    private float progress;

    private float ringWidth;

    private int percent;

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.arcRect = new RectF();
        this.paint = new Paint();
        this.ringWidth = this.getResources().getDimension(R.dimen.width1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.arcRect.left = 0.0F;
        this.arcRect.top = 0.0F;
        this.arcRect.right = width;
        this.arcRect.bottom = height;
        this.paint.setColor(this.getContext().getResources().getColor(R.color.color_f2f2f2_white_222222_black));
        canvas.drawCircle(width / 2.0F, height / 2.0F, width / 2.0F, this.paint);
        this.paint.setColor(this.getContext().getResources().getColor(R.color.color_666_gray_555_gray));
        // The sweep is 3.6° per percent starting at 12 o'clock: progress 25 fills a 90° wedge
        // ending at 3 o'clock. Values are used as given.
        canvas.drawArc(this.arcRect, -90.0F, 360.0F * (this.progress / 100.0F), true, this.paint);
        this.paint.setColor(this.getContext().getResources().getColor(R.color.color_fff_white_111_black));
        // The inner radius is width/2 minus ringWidth, so only a ringWidth-wide band of the wedge
        // stays visible; all radii come from the width alone, which fits a square view.
        canvas.drawCircle(width / 2.0F, height / 2.0F, width / 2.0F - this.ringWidth, this.paint);
        this.paint.setColor(this.getContext().getResources().getColor(R.color.color_base_text1));
        this.paint.setTextSize(this.getResources().getDimension(R.dimen.textsize10));
        String percentDraw = this.percent + "";
        int x = (int)((float)(width / 2) - this.paint.measureText(percentDraw) / 2.0F);
        // Shifting the baseline by half of descent plus ascent (ascent is negative) puts the
        // text's vertical middle at the view's center.
        int y = (int)((float)(height / 2) - (this.paint.descent() + this.paint.ascent()) / 2.0F);
        canvas.drawText(percentDraw, x, y, this.paint);
    }

    public void setProgress(int value) {
        this.progress = value;
        this.percent = value;
        this.invalidate();
    }
}
