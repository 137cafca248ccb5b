/*
 * Builds and drives an inline video player screen: it inflates the play layout into a given
 * parent, paints a user-id watermark, and forwards clicks from the play button, replay button,
 * controller bar and curtain to a PlayCallback. bindModel stores the title and video URL that
 * every play or replay callback passes on, so it must run before the user can press play or both
 * values arrive as empty strings. Speed clicks cycle through two parallel lists. Full-screen
 * changes go through a FullScreenHelper, which saves the container height on entry and restores it
 * on exit.
 */
package com.solvilix.biz.course.video.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solvilix.biz.base.helper.TextDrawables
import com.solvilix.biz.base.helper.TextStyle
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.loadImage
import com.solvilix.biz.base.ktx.loadImageResource
import com.solvilix.biz.base.ktx.setInvisible
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.UserCache
import com.solvilix.biz.course.CourseResources
import com.solvilix.biz.course.common.controls.bindPlayerCallbacks
import com.solvilix.biz.course.video.widget.cview.VideoSimpleControllerView
import com.solvilix.tools.media.widget.controller.FullScreenHelper
import com.solvilix.tools.media.widget.curtain.CurtainView
import com.solvilix.tools.media.widget.video.VideoView
import org.jetbrains.anko.dip

/**
 * The context is cast to BizActivity while listeners are bound, so any other Context throws during
 * construction.
 */
class VideoPlayController(private val context: Context, parent: ViewGroup, private val callback: PlayCallback?) {

    interface PlayCallback {
        fun onControllerShown()
        fun onSpeedChanged(speed: Float)
        fun onQuality(ratio: Int)
        fun onControllerHide()
        fun onCurtainClick()

        fun onSeek(position: Long)
        /**
         * The controller fills these two parameters with videoId and videoUrl, in that order.
         */
        fun onPlay(courseId: String, eid: String)
        fun onReplay(courseId: String, eid: String)
        fun onNextVideo()
    }

    /**
     * Set by bindModel from the model's title, not from an id field.
     */
    private var videoId: String = ""
    private var videoUrl: String = ""

    /**
     * Kept index-aligned with speedIconIds, which is read with the same index taken modulo this
     * list's size, so both lists must stay the same length. Clicks give 1 → 1.25 → 1.5 → 2 → 0.75
     * → 1.
     */
    private val speedList = listOf(1F, 1.25F, 1.50f, 2F, 0.75F)
    private val speedIconIds = listOf(
            CourseResources.drawable.biz_course_icon_speed_level2,
            CourseResources.drawable.biz_course_icon_speed_level3,
            CourseResources.drawable.biz_course_icon_speed_level4,
            CourseResources.drawable.biz_course_icon_speed_level5,
            CourseResources.drawable.biz_course_icon_speed_level1
    )
    private var speedIndex = 0       //点击切换后加一，默认为0

    private lateinit var viewRoot: View
    private lateinit var fullScreenDelegate: FullScreenHelper

    /**
     * Height measured just before entering full screen and written back on exit; it stays 0 until
     * the first entry.
     */
    private var containerHeight = 0

    /**
     * attachView must run first because bindListeners looks up every child in viewRoot.
     */
    init {
        attachView(parent)
        bindListeners()
    }

    /**
     * Returns true only when it actually left full screen, so a caller can tell whether the event
     * was consumed.
     */
    fun exitFullScreen() =
            if (fullScreenDelegate.isFullScreen()) {
                fullScreenDelegate.setFullScreen(false)
                true
            } else {
                false
            }

    /**
     * The !! throws if the inflated layout has no view with this id.
     */
    fun getVideoView(): VideoView = viewRoot.findViewById<VideoView>(
            CourseResources.ResourceIds.course_video_view)!!

    fun getControllerView(): VideoSimpleControllerView = viewRoot.findViewById<VideoSimpleControllerView>(
            CourseResources.ResourceIds.course_video_controller_view)!!

    fun getCurtainView(): CurtainView = viewRoot.findViewById<CurtainView>(
            CourseResources.ResourceIds.course_video_curtain_view)!!


    private fun attachView(parent: ViewGroup) {
        viewRoot = parent.inflate2(CourseResources.layout.biz_course_layout_video_play)
        // Clears the parent, so it ends up holding only this player layout.
        parent.removeAllViews()
        parent.addView(viewRoot)
        setupWatermark()
    }

    private fun setupWatermark() {
        val watermark = viewRoot.findViewById<View>(CourseResources.ResourceIds.course_video_view_watermark)!!
        val userId = UserCache.userIdStr(context)
        // The current user id is drawn as the watermark's background text at 40dp in the base
        // background colour.
        watermark.background = TextDrawables.createTextDrawable(context,
                userId,
                TextStyle(
                        context.dip(40F).toFloat(),
                        context.getContextColor(CourseResources.color.color_base_bg2),
                        0.015F,
                        true)
        )
    }

    private fun bindListeners() {
        viewRoot.findViewById<ImageView>(CourseResources.ResourceIds.course_video_iv_play)!!.setOnClickListener {
            callback?.onPlay(videoId, videoUrl)
        }
        // The end layout is hidden before the callback so replay starts with it gone.
        viewRoot.findViewById<TextView>(CourseResources.ResourceIds.course_video_btn_play_again)!!.setOnClickListener {
            setEndLayoutVisible(false)
            callback?.onReplay(videoId, videoUrl)
        }

        val controllerView = viewRoot.findViewById<VideoSimpleControllerView>(CourseResources.ResourceIds.course_video_controller_view)!!
        controllerView.bindPlayerCallbacks(
                onSeek = { callback?.onSeek(it) },
                onPlay = { callback?.onPlay(videoId, videoUrl) },
                onSpeedClick = {
                    speedIndex++
                    val index = speedIndex % speedList.size
                    val speedView = viewRoot.findViewById<VideoSimpleControllerView>(CourseResources.ResourceIds.course_video_controller_view)!!.findViewById<ImageView>(CourseResources.ResourceIds.tools_media_exo_speed)!!
                    speedView.loadImageResource(speedIconIds[index])
                    callback?.onSpeedChanged(speedList[index])
                },
                onControlsVisibilityChanged = { if (it == View.VISIBLE) callback?.onControllerShown() else callback?.onControllerHide() },
                onFullScreenChanged = { fullScreen ->
                    fullScreenDelegate.setFullScreen(fullScreen)
                }
        )

        viewRoot.findViewById<CurtainView>(CourseResources.ResourceIds.course_video_curtain_view)!!.setCallback {
            callback?.onCurtainClick()
        }

        fullScreenDelegate = object : FullScreenHelper(context as BizActivity) {
            override fun onFullScreenChanged(fullScreen: Boolean) {
                val controller = viewRoot.findViewById<VideoSimpleControllerView>(CourseResources.ResourceIds.course_video_controller_view)!!
                controller.setFullScreenMode(fullScreen)
                if (fullScreen) {
                    // The height is captured before switching to MATCH_PARENT; reading it
                    // afterwards would save the full-screen size instead.
                    containerHeight = viewRoot.findViewById<FrameLayout>(CourseResources.ResourceIds.course_video_container)!!.measuredHeight
                    viewRoot.findViewById<FrameLayout>(CourseResources.ResourceIds.course_video_container)!!.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    viewRoot.findViewById<FrameLayout>(CourseResources.ResourceIds.course_video_container)!!.layoutParams.height = containerHeight
                }
            }
        }
    }

    fun bindModel(vModelVideoPlay: AcademyInfoModel) {
        videoId = vModelVideoPlay.getTitle()
        videoUrl = vModelVideoPlay.getVideoUrl()
        // The cover image loads from the model's cover URL; no video is loaded here.
        viewRoot.findViewById<ImageView>(CourseResources.ResourceIds.course_video_iv_cover)!!.loadImage(
                url = vModelVideoPlay.getCoverUrl())
    }

    /**
     * The cover and the component container are toggled in opposite directions, so showing the
     * cover hides the player components and vice versa.
     */
    fun setCoverVisible(visible: Boolean) {
        viewRoot.findViewById<RelativeLayout>(CourseResources.ResourceIds.course_video_cover)!!.setVisible(visible)
        viewRoot.findViewById<FrameLayout>(CourseResources.ResourceIds.course_video_component_container)!!.setInvisible(!visible)
    }

    fun setEndLayoutVisible(visible: Boolean) {
        viewRoot.findViewById<FrameLayout>(CourseResources.ResourceIds.course_video_layout_end)!!.setVisible(visible)
    }

}
