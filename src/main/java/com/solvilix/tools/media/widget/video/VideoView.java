/*
 * Shows video in a black frame. The frame holds a centred AspectRatioFrameLayout, which in turn
 * holds one renderer view, a SurfaceView or a TextureView chosen at construction. The resize mode
 * and surface type are read from XML attributes. setVideoSize turns the video dimensions into a
 * display ratio and hands it to the inner layout, which reshapes the renderer on the next measure.
 * The renderer field is final, so its type cannot change after construction.
 */
package com.solvilix.tools.media.widget.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvilix.tools.media.MediaResources;

public class VideoView extends FrameLayout implements IVideoView {

    private final View rendererView;
    private final AspectRatioFrameLayout aspectRatioLayout;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // These defaults apply when no attributes are given: NONE for resizing and SurfaceView for
        // rendering.
        int resizeMode = IVideoView.RESIZE_MODE_NONE;
        // surface type: 1 = SurfaceView, 2 = TextureView
        int surfaceType = 1;

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    MediaResources.StyleableRes.tools_media_VideoView, 0, 0);
            try {
                resizeMode = parseResizeMode(a, resizeMode);
                surfaceType = parseSurfaceType(a, surfaceType);
            } finally {
                a.recycle();
            }
        }

        aspectRatioLayout = new AspectRatioFrameLayout(getContext());
        aspectRatioLayout.setResizeMode(resizeMode);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(aspectRatioLayout, params);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Any value other than 2 selects SurfaceView. parseSurfaceType only ever yields 1 or 2.
        if (surfaceType == 2) {
            rendererView = new TextureView(context);
        } else {
            rendererView = new SurfaceView(context);
        }
        rendererView.setLayoutParams(layoutParams);
        // Index 0 puts the renderer beneath any children added to the inner layout later.
        aspectRatioLayout.addView(rendererView, 0);
    }

    @ResizeMode
    private int parseResizeMode(TypedArray a, int defaultValue) {
        int mode = a.getInt(MediaResources.StyleableRes.tools_media_VideoView_tools_media_resize_mode,
                defaultValue);
        // The values 0, 1 and 2 map to the mode constants with the same numbers. Every other
        // value, including 3, becomes FILL.
        switch (mode) {
            case 1:
                return AspectRatioFrameLayout.RESIZE_MODE_WIDTH;
            case 2:
                return AspectRatioFrameLayout.RESIZE_MODE_HEIGHT;
            case 0:
                return AspectRatioFrameLayout.RESIZE_MODE_NONE;
            default:
                return AspectRatioFrameLayout.RESIZE_MODE_FILL;
        }
    }

    private int parseSurfaceType(TypedArray a, int defaultValue) {
        // Only a stored 1 gives SurfaceView. A missing attribute falls back to the default, and
        // every other value gives TextureView.
        return a.getInt(MediaResources.StyleableRes.tools_media_VideoView_tools_media_surface_type,
                defaultValue) == 1 ? 1 : 2;
    }

    @Override
    public View getRendererView() {
        return rendererView;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight, float pixelRatio) {
        // pixelRatio scales the width for non-square pixels. For example, 1280x720 at 1.0 gives
        // 1.778. A zero height gives a square ratio of 1 instead of dividing by zero. A zero width
        // gives 0, which turns the adjustment off.
        float aspectRatio = videoHeight == 0 ? 1 : (videoWidth * pixelRatio) / videoHeight;
        aspectRatioLayout.setAspectRatio(aspectRatio);
    }

    public void setResizeMode(@ResizeMode int resizeMode) {
        // This replaces the mode read from attributes and takes effect on the next layout.
        aspectRatioLayout.setResizeMode(resizeMode);
    }
}
