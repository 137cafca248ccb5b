/*
 * A character span that paints its text in one color with the FILL_AND_STROKE style at a given
 * stroke width. It can be written to a Parcel and rebuilt from one. Because it extends
 * CharacterStyle, it changes how glyphs are drawn but not how text is measured.
 */
package com.solvilix.tools.media.widget.subtitle;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * 描边文字样式
 */
public class StrokeSpan extends CharacterStyle implements ParcelableSpan, UpdateAppearance {
    private final int mColor;
    private final float mStrokeWidth;

    /**
     * 创建StrokeSpan
     *
     * @param color       描边颜色
     * @param strokeWidth 描边宽度
     */
    public StrokeSpan(@ColorInt int color, float strokeWidth) {
        mColor = color;
        mStrokeWidth = strokeWidth;
    }

    /**
     * Rebuilds spans through the Parcel constructor, which reads the fields back in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<StrokeSpan> CREATOR = new Parcelable.Creator<StrokeSpan>() {
        @Override
        public StrokeSpan createFromParcel(Parcel src) {
            return new StrokeSpan(src);
        }

        @Override
        public StrokeSpan[] newArray(int size) {
            return new StrokeSpan[size];
        }
    };

    @Override
    public int getSpanTypeId() {
        return 100000;
    }

    public int getSpanTypeIdInternal() {
        return getSpanTypeId();
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: the color int first, then the stroke
        // width float.
        dest.writeInt(this.mColor);
        dest.writeFloat(this.mStrokeWidth);
    }

    protected StrokeSpan(Parcel in) {
        this.mColor = in.readInt();
        this.mStrokeWidth = in.readFloat();
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Replaces the paint color for the spanned range, so both the fill and the outline take
        // mColor and not the view's text color.
        tp.setColor(mColor);
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        tp.setStrokeWidth(mStrokeWidth);
    }
}
