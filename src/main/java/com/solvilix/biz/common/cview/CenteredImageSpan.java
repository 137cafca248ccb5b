/*
 * ImageSpan whose draw override places the drawable so its middle lines up with the middle of the
 * text line's ascent-to-descent band, rather than resting on the baseline.
 */
package com.solvilix.biz.common.cview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import com.solvilix.biz.common.utils.NightModeUtils;

/**
 * 垂直居中的图标
 */
public class CenteredImageSpan extends ImageSpan {

    private boolean tintEnabled = true;

    public CenteredImageSpan(Context context, final int drawableRes) {
        super(context, drawableRes);
    }

    public CenteredImageSpan(Context context, final int drawableRes, Boolean enable) {
        super(context, drawableRes);
        this.tintEnabled = enable;
    }

    /**
     * draws the drawable vertically centered on the text line
     */
    @Override
    public void draw(@NonNull final Canvas canvas, final CharSequence text,
                     final int start, final int end, final float x,
                     final int top, final int y, final int bottom,
                     @NonNull final Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text centre is the average of baseline plus descent and baseline plus ascent, minus
        // half the bounds' bottom. Example: y 100, ascent -30 and descent 8 give centre 89; a
        // bounds bottom of 20 gives transY 79, so the image spans 79 to 99.
        int transY = ((y + fm.descent + y + fm.ascent) / 2) - b.getBounds().bottom/2;

        canvas.save();
        canvas.translate(x, transY);

        // Tinting is on unless the three-argument constructor passed false; the drawable then goes
        // through NightModeUtils.setDrawableAlpha before being drawn.
        if (tintEnabled){
            NightModeUtils.setDrawableAlpha(b);
        }

        b.draw(canvas);
        canvas.restore();


    }
}
