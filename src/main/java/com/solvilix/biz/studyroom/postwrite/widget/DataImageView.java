package com.solvilix.biz.studyroom.postwrite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image of the rich-text editor that keeps the path it was loaded from and the bitmap's size.
 */
public class DataImageView extends ImageView {

    private String absolutePath;
    private Bitmap bitmap;

    public DataImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The bitmap's width and height; 0, 0 before it has loaded. */
    public Point getBitmapSize() {
        return bitmap == null ? new Point() : new Point(bitmap.getWidth(), bitmap.getHeight());
    }
}
