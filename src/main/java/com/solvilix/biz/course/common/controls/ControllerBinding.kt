/*
 * Turns the player controller view's single listener interface into optional lambdas, so a caller
 * passes only the events it needs and the others do nothing. It also attaches click handlers
 * straight to the speed and pause image views inside the controller layout.
 */
package com.solvilix.biz.course.common.controls

import android.view.View
import android.widget.ImageView
import com.solvilix.biz.course.R
import com.solvilix.biz.course.video.widget.cview.VideoSimpleControllerView
import com.solvilix.tools.media.widget.controller.ControllerView

/**
 * @desc 播放器控制逻辑统一调用
 */
fun VideoSimpleControllerView.bindPlayerCallbacks(
    onSeek: ((position: Long) -> Unit)? = null,
    onChineseSubtitleChanged: ((enable: Boolean) -> Unit)? = null,
    onEnglishSubtitleChanged: ((enable: Boolean) -> Unit)? = null,
    onPause: (() -> Unit)? = null,  // 通过视图暂停
    onPlay: (() -> Unit)? = null, // 通过视图播放
    onPauseClick: (() -> Unit)? = null,
    onSpeedClick: (() -> Unit)? = null,
    onControlsVisibilityChanged: ((visibility: Int) -> Unit)? = null,
    onFullScreenChanged: ((isFullscreen: Boolean) -> Unit)? = null
    ) {
    // Each override forwards to the lambda of the same event; when that lambda is null, the event
    // is ignored.
    this.setCallback(object : ControllerView.ControllerListener {
        override fun onSeek(position: Long) {
           onSeek?.invoke(position)
        }

        override fun onChineseSubtitleChanged(enable: Boolean) {
            onChineseSubtitleChanged?.invoke(enable)
        }

        override fun onEnglishSubtitleChanged(enable: Boolean) {
            onEnglishSubtitleChanged?.invoke(enable)
        }

        override fun onFullScreenChanged(enable: Boolean) {
            onFullScreenChanged?.invoke(enable)
        }

        override fun onPause() {
            onPause?.invoke()
        }

        override fun onPlay() {
            onPlay?.invoke()
        }

        override fun onControlsVisibilityChanged(visibility: Int) {
            onControlsVisibilityChanged?.invoke(visibility)
        }
    })
    // The !! throws if the controller layout has no view with this id; taps here reach
    // onSpeedClick, not any listener method.
    findViewById<ImageView>(R.id.tools_media_exo_speed)!!.setOnClickListener(object: View.OnClickListener{
        override fun onClick(v: View?) {
            onSpeedClick?.invoke()
        }
    })
    // Taps on this view reach onPauseClick, which is a separate callback from the listener's
    // onPause.
    findViewById<ImageView>(R.id.tools_media_exo_pause)!!.setOnClickListener(object: View.OnClickListener{
        override fun onClick(v: View?) {
            onPauseClick?.invoke()
        }
    })
}
