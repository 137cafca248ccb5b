/*
 * A Glide transformation that scales the source to a target width, keeping its aspect ratio, and
 * draws it as a circle with a ring around the edge. The requested output size is ignored, and the
 * result's size comes from the scaled bitmap. The target width, ring color and ring width drive
 * both the drawing and the disk cache key.
 */
package com.solvilix.biz.common.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide圆圈转换
 */
public class RoundRingTransform extends BitmapTransformation {

    private Paint strokePaint;

    private Paint fillPaint;

    private float radius = 0;

    private float targetSize = 0;

    /**
     * The only constructor always replaces these defaults.
     */
    private int strokeWidth = 5;

    private int strokeColor = Color.parseColor("#ff9900");

    public RoundRingTransform(float w, int strokeColor, int strokeWidth) {
        super();
        this.targetSize = w;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);//边框颜色
        strokePaint.setStrokeWidth(strokeWidth);//边框宽度
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth,
            int outHeight) {
        return transformBitmap(pool, source);
    }

    private Bitmap transformBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Both axes use the width-based factor, so the aspect ratio is kept. A 200x100 source with
        // targetSize 100 scales by 0.5 to 100x50.
        matrix.preScale(targetSize / source.getWidth(), targetSize / source.getWidth());
        Bitmap out = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);

        int width = out.getWidth();
        int height = out.getHeight();
        // Reuses a pooled bitmap of the same size when one is returned, and otherwise allocates a
        // new one.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (null == result) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        // A per-call copy, so the new shader is not stored on the shared field.
        Paint fillPaint = new Paint(this.fillPaint);
        fillPaint.setShader(new BitmapShader(out, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For that 100x50 bitmap the radius is min(50, 25) = 25. With strokeWidth 5 the image
        // circle has radius 20, and the ring is centered at 25 - 5/2 = 23, where 5/2 is integer
        // division.
        float radius = Math.min(width / 2, height / 2);
        canvas.drawCircle(width / 2, height / 2, radius - strokeWidth, fillPaint);
        canvas.drawCircle(width / 2, height / 2, radius - strokeWidth / 2, strokePaint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key covers the class name plus 12 bytes holding targetSize, strokeColor and
        // strokeWidth, so different settings are cached separately.
        messageDigest.update(keyBytes);
        messageDigest.update(ByteBuffer.allocate(12).putFloat(targetSize).putInt(strokeColor)
                .putInt(strokeWidth).array());
    }

    private static final byte[] keyBytes = "com.solvilix.biz.common.glide.RoundRingTransform"
            .getBytes(CHARSET);
}
