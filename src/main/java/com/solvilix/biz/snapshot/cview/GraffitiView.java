/*
 * Lets the user draw freehand strokes over the image this ImageView shows. Touch events record the
 * start and end of each segment and request a redraw. onDraw paints that segment onto a private
 * bitmap the size of the measured view, then copies the bitmap over the image, so strokes build up
 * from frame to frame. The listener hears when a stroke begins on down and ends on up. clear()
 * swaps in a blank bitmap, which wipes every stroke.
 */
package com.solvilix.biz.snapshot.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.solvilix.R;

/**
 * 可以在图片上涂花涂鸦的 View
 */
public class GraffitiView extends ImageView {

    /**
     * Ends of the segment still to be drawn; after onDraw draws it, the start takes the end's
     * values, so the next segment carries on from there.
     */
    private float startX = 0f, endX = 0f, startY = 0f, endY = 0f;

    private Paint paint;
    private Bitmap bitmap;
    private Canvas canvas;

    private StrokeListener callback;

    /**
     * 重新创建bitmap之后第一次draw不需要继续canvas.drawLine
     */
    private boolean skipDraw = false;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraffitiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * A 10-pixel red pen is the default; styled stroke_width and pen_color override it, and the
     * TypedArray is recycled even if a read throws.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(10);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GraffitiView, defStyleAttr, 0);
            try {
                paint.setStrokeWidth(a.getDimension(R.styleable.GraffitiView_stroke_width, 10f));
                paint.setColor(a.getColor(R.styleable.GraffitiView_pen_color, 0xFFFF0000));
            } finally {
                a.recycle();
            }
        }
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure builds the bitmap, so it keeps the size from that pass.
        if (bitmap == null) {
            createBitmap();
        }
    }

    private void createBitmap() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(bitmap);
        skipDraw = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Right after a new bitmap is made, the first draw paints neither the line nor the
        // overlay; the flag then resets.
        if (!skipDraw) {
            this.canvas.drawLine(startX, startY, endX, endY, paint);
            startX = endX;
            startY = endY;
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        skipDraw = false;
    }

    public void clear() {
        createBitmap();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        float eventX = event.getX();
        float eventY = event.getY();
        int action = event.getAction();

        // A down only records the start point; nothing is drawn until a move or up gives an end
        // point and invalidates.
        if (action == MotionEvent.ACTION_DOWN) {
            startX = eventX;
            startY = eventY;
            if (callback != null) {
                callback.onStrokeStateChanged(true);
            }
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            endX = eventX;
            endY = eventY;
            invalidate();
            if (action == MotionEvent.ACTION_UP && callback != null) {
                callback.onStrokeStateChanged(false);
            }
        } else {
            // Other actions, such as cancel, get ImageView's handling and result; handled ones
            // return true so the rest of the gesture keeps arriving.
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    public void setCallback(StrokeListener callback) {
        this.callback = callback;
    }

    public interface StrokeListener {
        void onStrokeStateChanged(boolean isInStroke);
    }
}
