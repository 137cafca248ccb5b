/*
 * Draws a horizontal stacked bar of six word counts from a WordStat, each segment labelled with
 * its count. setStat and size changes run layoutBars, which sizes each segment by its count. Any
 * segment too narrow for its label is widened and the others shrink, so the total stays equal to
 * the padded width. onDraw paints the segments into an off-screen bitmap, then copies them onto
 * the view through a rectangle filled with a BitmapShader, and the background color shows around
 * the bar and through the white segment.
 */
package com.solvilix.sentence.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.solvilix.sentence.R;
import com.solvilix.sentence.model.WordStat;
import com.solvilix.util.DensityUtil;

import java.util.ArrayList;

public class StatProgressBar extends View {
    private Paint barPaint;
    private Paint fillPaint;
    private TextPaint textPaint;
    private RectF barRect = new RectF();
    private Rect textBounds = new Rect();

    private Bitmap offBitmap;
    /**
     * Working lists for layoutBars: segments still sized by their count, and segments forced to
     * their label width.
     */
    private ArrayList<BarSegment> fixedBars = new ArrayList<BarSegment>();
    private ArrayList<BarSegment> overflowBars = new ArrayList<BarSegment>();
    private Canvas offCanvas;

    private WordStat stat;

    /**
     * Padding on each side of a label: 3 dp converted to pixels.
     */
    private int barGap;
    private BarSegment deepCyanBar;
    private BarSegment midCyanBar;
    private BarSegment orangeBar;
    private BarSegment cyanBar;
    private BarSegment lightCyanBar;
    private BarSegment whiteBar;
    private int backgroundColor;

    /**
     * Left-to-right drawing and layout order; orangeBar is not in this array and is placed last,
     * taking the remaining width.
     */
    private BarSegment[] bars;

    public StatProgressBar(Context context) {
        this(context, null);
    }

    public StatProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SimpleProgressBar);
        try {
            float textSize = a.getDimension(R.styleable.StatProgressBar_textSize,
                    getResources().getDimension(R.dimen.textsize12));
            barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            barPaint.setStyle(Paint.Style.FILL);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSize);
        } finally {
            a.recycle();
        }

        barGap = DensityUtil.dpToPx(context, 3);

        Resources resources = context.getResources();
        orangeBar = new BarSegment(resources.getColor(R.color.color_fca_orange));
        cyanBar = new BarSegment(resources.getColor(R.color.color_098_cyan));
        whiteBar = new EmphasisBarSegment(resources.getColor(R.color.color_ffe_white));
        lightCyanBar = new BarSegment(resources.getColor(R.color.color_3db_cyan));
        midCyanBar = new BarSegment(resources.getColor(R.color.color_2ca_cyan));
        deepCyanBar = new BarSegment(resources.getColor(R.color.color_0b9_cyan));

        bars = new BarSegment[]{cyanBar, deepCyanBar, midCyanBar,
                lightCyanBar, whiteBar};

        backgroundColor = resources.getColor(R.color.color_base_bg3);

        barRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int w = this.getPaddingLeft();
        int h = this.getPaddingTop();
        // Without an exact width the bar defaults to 160 dp. Without an exact height it is 6.3% of
        // the width but never shorter than a digit, so a 480 px width gives 30 px unless the digit
        // is taller.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = DensityUtil.dpToPx(getContext(), 160);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            textPaint.getTextBounds("0", 0, 1, textBounds);
            heightSize = Math.max((int) (widthSize * 0.063), textBounds.height());
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    private Canvas getOffScreenCanvas() {
        if (offCanvas == null) {
            resizeOffScreen(getWidth(), getHeight());
        }
        return offCanvas;
    }

    /**
     * Recycles the previous bitmap and points fillPaint's shader at the new one, so drawing with
     * fillPaint paints the off-screen pixels at the same view coordinates.
     */
    private void resizeOffScreen(int width, int height) {
        if (offBitmap != null) {
            offBitmap.recycle();
        }
        offBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(offBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
        offCanvas = new Canvas(offBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (stat != null) {
            canvas.drawColor(backgroundColor);

            Canvas offScreenCanvas = getOffScreenCanvas();
            // Cleared each frame because zero-count segments are skipped and would otherwise leave
            // old pixels behind.
            offScreenCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (BarSegment seg : bars) {
                if (seg.value > 0) {
                    seg.draw(offScreenCanvas);
                }
            }

            // Orange is drawn last, on top of the other segments.
            if (orangeBar.value > 0) {
                orangeBar.draw(offScreenCanvas);
            }

            // Only barRect, inside the padding, receives the off-screen image; the white segment
            // draws no fill, so the background color shows through it.
            canvas.drawRect(barRect, fillPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            // The off-screen bitmap is recreated at the new size on the next draw.
            offCanvas = null;
            layoutBars();
        }
    }

    private void layoutBars() {
        if (stat == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        int valueSum = stat.getTotal();
        int availableWidth = width - left - right;
        // Pixels per counted word; for example, 300 px over a total of 100 gives 3.
        float unitWidth = (1.0f * availableWidth) / valueSum;

        whiteBar.setValue(stat.getWhiteCount(), unitWidth);
        cyanBar.setValue(stat.getCyanCount(), unitWidth);
        deepCyanBar.setValue(stat.getDeepCyanCount(), unitWidth);
        midCyanBar.setValue(stat.getMidCyanCount(), unitWidth);
        lightCyanBar.setValue(stat.getLightCyanCount(), unitWidth);
        orangeBar.setValue(stat.getOrangeCount(), unitWidth);

        fixedBars.clear();
        fixedBars.add(orangeBar);
        fixedBars.add(cyanBar);
        fixedBars.add(deepCyanBar);
        fixedBars.add(midCyanBar);
        fixedBars.add(lightCyanBar);
        fixedBars.add(whiteBar);

        overflowBars.clear();

        // bars too narrow for their label keep the label width; the rest share the difference
        int overflowSize;
        do {
            overflowSize = 0;
            float sumOverflowWidth = 0;
            for (int i = 0; i < fixedBars.size(); ) {
                BarSegment seg = fixedBars.get(i);

                // Example with unit 3 and barGap 6: an orange count of 2 scales to 6 px, but its
                // 10 px label needs 22 px, an overflow of 16. The five other bars, at 60, 60, 60,
                // 60 and 54 px, each lose 3.2 and become 56.8 and 50.8. The loop repeats because
                // the shrinking can push another bar under its label width.
                if (seg.barWidth > seg.scaledValue) {
                    sumOverflowWidth += 1.0f * seg.barWidth - seg.scaledValue;
                    overflowSize++;
                    overflowBars.add(seg);
                    fixedBars.remove(i);
                } else {
                    i++;
                }
            }

            if (overflowSize > 0) {
                float deltaWidth = sumOverflowWidth / fixedBars.size();
                for (BarSegment seg : fixedBars) {
                    seg.scaledValue -= deltaWidth;
                }
            }
        } while (overflowSize > 0);

        // If every segment needed its label width, the total excess over the available width is
        // split evenly and each segment is narrowed by the same amount.
        if (fixedBars.size() == 0) {
            float barSum = 0;
            for (BarSegment seg : overflowBars) {
                barSum += seg.barWidth;
            }
            float deltaWidth = (barSum - availableWidth) / overflowBars.size();
            for (BarSegment seg : overflowBars) {
                seg.layoutWidth = seg.barWidth - deltaWidth;
            }
        } else {
            for (BarSegment seg : overflowBars) {
                seg.layoutWidth = seg.barWidth;
            }
            for (BarSegment seg : fixedBars) {
                seg.layoutWidth = seg.scaledValue;
            }
        }

        // Positions are truncated to ints as they accumulate; previousBar records the last
        // non-zero segment so it can be stretched to the right edge.
        BarSegment previousBar = null;
        int startX = left;
        int stopX;
        for (BarSegment seg : bars) {
            stopX = (int) (startX + seg.layoutWidth);
            seg.layout(startX, top, stopX, height - bottom);

            if (seg.value != 0) {
                previousBar = seg;
            }
            startX = stopX;
        }

        // The final segment always ends at the right padding and absorbs rounding: orange when it
        // has a count, otherwise the last non-zero bar.
        if (orangeBar.value > 0) {
            orangeBar.layout(startX, top, width - right, height - bottom);
        } else if (previousBar != null) {
            previousBar.layout((int) previousBar.rect.left, top, width - right, height - bottom);
        }

        barRect.set(left, top, width - right, height - bottom);
    }

    private class BarSegment {
        protected RectF rect;
        protected Rect textRect;
        String text;
        int color;

        int value;
        int barWidth;
        float scaledValue;
        float layoutWidth;

        public BarSegment(int color) {
            super();
            this.color = color;
            this.textRect = new Rect();
            this.rect = new RectF();
        }

        /**
         * Places the bar and centers its measured label inside it; a bar from 0 to 60 with a 20 px
         * wide label puts the label at 20.
         */
        public void layout(int l, int t, int r, int b) {
            rect.set(l, t, r, b);

            int textWidth = textRect.width();
            int textHeight = textRect.height();
            l = (r - l - textWidth) / 2 + l;
            t = (b - t - textHeight) / 2 + t;
            textRect.left = l;
            textRect.right = textWidth + l;
            textRect.top = t;
            textRect.bottom = textHeight + t;
        }

        public void setValue(int value, float step) {
            this.value = value;
            this.scaledValue = value * step;
            this.text = Integer.toString(value);

            // Only the label's size matters here; layout later moves textRect to the bar's center.
            textPaint.getTextBounds(this.text, 0, text.length(), textRect);

            // Zero-count segments need no room for a label, so they never overflow.
            if (value == 0) {
                barWidth = 0;
            } else {
                barWidth = textRect.width() + barGap * 2;
            }
        }

        public void draw(Canvas canvas) {
            textPaint.setColor(Color.WHITE);
            barPaint.setColor(color);
            canvas.drawRect(rect, barPaint);
            // The label's baseline is the bottom of the centered text box.
            canvas.drawText(text, textRect.left, textRect.bottom, textPaint);
        }
    }

    /**
     * Draws only a black label and leaves its area transparent in the off-screen bitmap.
     */
    private class EmphasisBarSegment extends BarSegment {
        public EmphasisBarSegment(int color) {
            super(color);
        }

        @Override
        public void draw(Canvas canvas) {
            textPaint.setColor(Color.BLACK);
            canvas.drawText(text, textRect.left, textRect.bottom, textPaint);
        }
    }

    public WordStat getStat() {
        return stat;
    }

    /**
     * A null stat is ignored and the previous one stays; before the view has a size the layout
     * uses zero width, and onSizeChanged redoes it.
     */
    public void setStat(WordStat stat) {
        if (stat != null) {
            this.stat = stat;
            layoutBars();
            invalidate();
        }
    }
}
