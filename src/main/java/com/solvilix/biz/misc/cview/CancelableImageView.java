package com.solvilix.biz.misc.cview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.ResourceIds;
import com.solvilix.biz.common.utils.MiscUtils;

/**
 * Image view with an absolutely-positioned X button at the top right.
 */
public class CancelableImageView extends View {

    private Bitmap image = null;        // Cropped image
    private Bitmap cancelIcon = null;   // Drawable X

    private CancelRegion touchArea;

    private boolean pressed = false;    // Tracks button press-and-hold status

    /**
     * These sizes belong to each instance and are set by the latest setImage call on that
     * instance.
     */
    private int centerX;
    private int centerY;
    private int imageWidth;
    private int imageHeight;
    private float iconWidth;
    private float iconHeight;

    private OnCancelClickListener cancelListener; // Listener for cancel event
    private Paint paint;

    public CancelableImageView(Context context) {
        super(context);
        init();
    }

    public CancelableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CancelableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Required initialization logic for the custom component goes here.
     */
    private void init() {

        final Drawable draw = getResources().getDrawable(ResourceIds.Drawable.biz_icon_delete);
        cancelIcon = MiscUtils.drawableToBitmap(draw);

        iconWidth = draw.getIntrinsicWidth();
        iconHeight = draw.getIntrinsicHeight();

        paint = new Paint();
        touchArea = new CancelRegion();
    }
    /**
     * Configures the image to display.
     */
    public void setImage(Bitmap bitmap, int width, int height) {
        // centerX and centerY are the whole view size: the image plus half the icon sticking out
        // right and above. Image 200x150 with icon 40x40 gives 220x170.
        imageWidth = width;
        imageHeight = height;
        centerX = imageWidth + (int)iconWidth/2;
        centerY = imageHeight + (int)iconHeight/2;
        image = cropToFit(bitmap, imageWidth, imageHeight);
        touchArea.left = imageWidth;
        // The image is drawn this far down, so touchArea.top is the image's top edge.
        touchArea.top = iconHeight/2;
        invalidate();
    }

    /**
     * Center-crop: scale by the larger ratio so the image covers the box, then center it and let
     * the overflow fall outside. A 400x200 source into 100x100 scales by 0.5 to 200x100, offset
     * -50, trimming 50px from each side.
     */
    public Bitmap cropToFit(Bitmap bitmap, int width, int height) {
        // Source image size
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        // Maximum scaling factor to keep the image within the specified width and height
        float max = Math.max((float)width / srcWidth,
                (float)height / srcHeight);
        // Find the new size based on the maximum scaling factor
        float newWidth = srcWidth * max;
        float newHeight = srcHeight * max;
        // Offset for the center crop
        float offsetWidth = (width-newWidth)/2;
        float offsetHeight = (height-newHeight)/2;
        // Create the destination rect
        RectF dstRect = new RectF(offsetWidth, offsetHeight,
                offsetWidth + newWidth,
                offsetHeight + newHeight);
        // Create an empty bitmap of requested size
        Bitmap dstBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
        // Draw cropped bitmap onto this new bitmap
        Canvas canvas = new Canvas(dstBitmap);
        canvas.drawBitmap(bitmap, null, dstRect, null);

        return dstBitmap;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {

        // Size comes only from setImage; the parent's measure specs are ignored. Before any image
        // is set this measures 0x0.
        setMeasuredDimension(centerX, centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null) {
            // Drawn half an icon lower so the cancel icon can overlap the top-right corner.
            canvas.drawBitmap(image, 0, iconHeight/2, paint); // Draw the image
            canvas.drawBitmap(cancelIcon, centerX - iconWidth, 0, paint); // Draw the cancel button
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Matches the icon's box: x past its left edge and y above its bottom edge. With
                // the numbers above, x > 180 and y < 40.
                if (x > touchArea.left - iconWidth/2 && y < touchArea.top + iconHeight/2) {
                    pressed = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // No need to handle this event.
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only clears the press; it does not remove the view.
                pressed = false;
                break;
            // The view leaves its parent before the listener is told, so the listener gets a
            // detached view.
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                    ((ViewGroup)getParent()).removeView(this);
                    cancelListener.onCancel(CancelableImageView.this);
                }
                break;
        }

        // Always consumes the event; without a true on DOWN, the later UP would never arrive here.
        return true;
    }

    class CancelRegion {
        float left;
        float top;
    }

    /**
     * Listener for cancel button click
     */
    public static interface OnCancelClickListener {
        public void onCancel(CancelableImageView view);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }

}
