/*
 * Interface for a view that hosts video. It exposes the view a player renders into and takes the
 * video size so the host can match its shape. The resize constants copy AspectRatioFrameLayout's
 * values, so they pass straight through.
 */
package com.solvilix.tools.media.widget.video;

import android.support.annotation.IntDef;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IVideoView {

    @IntDef({RESIZE_MODE_NONE, RESIZE_MODE_WIDTH, RESIZE_MODE_HEIGHT, RESIZE_MODE_FILL})
    @Retention(RetentionPolicy.SOURCE)
    @interface ResizeMode {}
    int RESIZE_MODE_NONE = AspectRatioFrameLayout.RESIZE_MODE_NONE;
    int RESIZE_MODE_WIDTH = AspectRatioFrameLayout.RESIZE_MODE_WIDTH;
    int RESIZE_MODE_HEIGHT = AspectRatioFrameLayout.RESIZE_MODE_HEIGHT;
    int RESIZE_MODE_FILL = AspectRatioFrameLayout.RESIZE_MODE_FILL;

    View getRendererView();

    void setVideoSize(int width, int height, float pixelRatio);
}
