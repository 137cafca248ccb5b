/*
 * A View that draws the current Cue through a SubtitleRenderer, which is rebuilt whenever the cue,
 * text size, language visibility or layout changes. XML attributes are read once in init into a
 * shared TextPaint and the stroke fields; setFullScreen switches the paint between the two
 * configured sizes. A renderer exists only when a cue is set and the view has width, so onDraw
 * draws nothing before the first layout or after setCue(null). The English flag drives the
 * renderer's primary text and the Chinese flag its secondary text.
 */
package com.solvilix.tools.media.widget.subtitle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.solvilix.tools.media.MediaResources;

/**
 * 字幕显示视图
 */
public class SubtitleView extends View implements CueSink {
    private Cue cue;
    /**
     * Null whenever there is no cue or the view has no width yet; every change builds a new one
     * instead of updating the old one.
     */
    private SubtitleRenderer renderer;
    /**
     * Passed to the renderer when it is built and again on every draw, so changes to the paint
     * only reach the layouts after a rebuild.
     */
    private TextPaint textPaint;

    /**
     * Both are in pixels; the resource defaults come from getDimension and keep fractions, while
     * attribute overrides come from getDimensionPixelSize as whole pixels.
     */
    private float normalTextSize;
    private float fullScreenTextSize;

    private boolean cnVisible = true; // 显示中文
    private boolean enVisible = true; // 显示英文

    // 描边属性参数
    private float strokeWidth = 3;
    private int strokeColor;

    public SubtitleView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public SubtitleView(final Context context) {
        this(context, null);
    }

    public SubtitleView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        fullScreenTextSize = getResources().getDimension(MediaResources.DimenRes.tools_media_textsize18);
        normalTextSize = getResources().getDimension(MediaResources.DimenRes.tools_media_textsize15);

        // -1 marks the stroke width as unset: the paint falls back to 3, while RenderParams
        // receives the raw value unless the attribute sets one.
        strokeWidth = -1;
        // Opaque black unless the stroke color attribute overrides it.
        strokeColor = 0xFF000000;
        final int defaultTextColor = ContextCompat.getColor(
                context, MediaResources.ColorRes2.tools_media_color_fff_white);
        int textColor = defaultTextColor;

        TypedArray a = context.obtainStyledAttributes(attrs,
                MediaResources.StyleableRes.tools_media_SubtitleView, defStyleAttr, 0);
        try {
            if (a.hasValue(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_text_size_normal)) {
                // Each attribute is applied only when present, so the resource default stays in
                // place otherwise.
                normalTextSize = a.getDimensionPixelSize(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_text_size_normal, (int) normalTextSize);
            }

            if (a.hasValue(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_cn_visibility)) {
                cnVisible = a.getBoolean(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_cn_visibility, true);
            }
            if (a.hasValue(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_en_visibility)) {
                enVisible = a.getBoolean(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_en_visibility, true);
            }

            if (a.hasValue(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_text_size_full_screen)) {
                fullScreenTextSize = a.getDimensionPixelSize(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_text_size_full_screen, (int) fullScreenTextSize);
            }
            // 默认描边为3 px
            if (a.hasValue(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_stroke_width)) {
                strokeWidth = a.getFloat(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_stroke_width, strokeWidth);
            }
            // 默认描边颜色为黑色
            if (a.hasValue(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_stroke_color)) {
                strokeColor = a.getColor(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_stroke_color, strokeColor);
            }

            if (a.hasValue(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_text_color)) {
                textColor = a.getColor(MediaResources.StyleableRes.tools_media_SubtitleView_tools_media_text_color, textColor);
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        // 字体样式
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 原始尺寸为px
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, normalTextSize,
                getResources().getDisplayMetrics());
        // A COMPLEX_UNIT_PX conversion returns its input unchanged, so the paint gets
        // normalTextSize as is.
        textPaint.setTextSize(textSize);
        // Any stroke width of zero or below, including the -1 default, becomes 3 on the paint.
        textPaint.setStrokeWidth(strokeWidth <= 0 ? 3 : strokeWidth);
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Fake bold on top of DEFAULT_BOLD thickens the glyphs further.
        textPaint.setFakeBoldText(true);// 伪粗体
    }

    /**
     * 设置字幕 textSize, 单位为px
     *
     * @param textSize 字幕size
     */
    public void setSubtitleTextSize(float textSize) {
        // The exact float comparison skips the rebuild when nothing changes, for example when
        // setFullScreen(false) is called twice.
        if (textPaint.getTextSize() != textSize) {
            textPaint.setTextSize(textSize);
            reapplyCue();
        }
    }

    /**
     * 设置中文字幕显示隐藏
     *
     * @param visible 是否显示
     */
    public void setCnVisibility(boolean visible) {
        // Only a real change rebuilds and redraws.
        if (cnVisible != visible) {
            cnVisible = visible;
            reapplyCue();
        }
    }

    /**
     * 返回中文是否可见
     *
     * @return true 可见,false 不可见
     */
    public boolean isCnVisible() {
        return cnVisible;
    }

    /**
     * 设置英文字幕显示隐藏
     *
     * @param visible 是否显示
     */
    public void setEnVisibility(boolean visible) {
        if (enVisible != visible) {
            enVisible = visible;
            reapplyCue();
        }
    }

    /**
     * 返回英文是否可见
     *
     * @return true 可见,false 不可见
     */
    public boolean isEnVisible() {
        return enVisible;
    }

    private void reapplyCue() {
        // Sets the same cue again so the layouts are rebuilt with the current paint and flags;
        // with no cue this just clears the renderer and invalidates.
        setCue(cue);
    }

    /**
     * 字幕设置
     *
     * @param cue 字幕
     */
    @Override
    public void setCue(Cue cue) {
        // Passing null clears the display: rebuildRenderer leaves renderer null and onDraw draws
        // nothing.
        this.cue = cue;
        rebuildRenderer();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The renderer depends on the view's width, so a cue set before the first layout is only
        // stored until this rebuild.
        super.onLayout(changed, left, top, right, bottom);
        // 完成布局变化后,需要重新生成SubtitleRenderer
        rebuildRenderer();
    }

    private void rebuildRenderer() {
        // Cleared first so that when a precondition fails there is nothing to draw, rather than a
        // renderer for an old cue.
        renderer = null;
        if (cue == null || getWidth() <= 0) {
            return;
        }

        // Built in a local variable and stored in the field only after buildLayouts returns, so if
        // it throws the field stays null.
        SubtitleRenderer renderer = new SubtitleRenderer(cue);
        SubtitleRenderer.RenderParams params = new SubtitleRenderer.RenderParams();
        // Secondary text follows the Chinese flag and primary text the English flag.
        params.showSecondary = isCnVisible();
        params.showPrimary = isEnVisible();
        params.strokeWidth = strokeWidth;
        params.strokeColor = strokeColor;
        params.view = this;
        params.paint = textPaint;
        renderer.buildLayouts(params);
        this.renderer = renderer;
    }

    /**
     * 设置全屏显示,使用在xml中设置的全屏文字大小
     *
     * @param fullscreen true 全屏显示; false 非全屏显示
     */
    public void setFullScreen(boolean fullscreen) {
        // Switching back from full screen restores normalTextSize, not a size set earlier through
        // setSubtitleTextSize.
        setSubtitleTextSize(fullscreen ? fullScreenTextSize : normalTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer != null) {
            renderer.draw(canvas, this, textPaint);
        }
    }
}
