/*
 * Adds nothing to ControllerView except a two-argument constructor, which lets layouts inflate it
 * under this class name.
 */
package com.solvilix.biz.base.video.cvew;

import android.content.Context;
import android.util.AttributeSet;

import com.solvilix.tools.media.widget.controller.ControllerView;

/** Playback controls of the offline video screen. */
public class VideoControllerView extends ControllerView {

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
