/*
 * Binds the course screen's views to one VideoPlayerManager in init and keeps the last course
 * shown. playVideo, the download action and the download-complete toast all read that course.
 * Player progress flows back to the event listener in whole seconds. The cellular play button
 * hides its warning and then starts streaming. The presenter drives the rest through the
 * CourseView calls, and release frees the player.
 */
package com.solvilix.biz.exam.plan.course.view

import android.app.Activity
import android.view.Menu
import android.view.View
import android.widget.TextView
import com.solvilix.biz.base.ktx.setVisible
import com.solvilix.biz.base.video.cvew.VideoControllerView
import com.solvilix.biz.common.mvp3.SBMvpView
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.api.model.MediaCourse
import com.solvilix.biz.exam.plan.course.manager.VideoPlayerManager
import com.solvilix.biz.exam.plan.course.presenter.CourseEventListener
import com.solvilix.biz.exam.plan.download.DownloadVideoActivity
import com.solvilix.tools.media.widget.curtain.CurtainView
import com.solvilix.tools.media.widget.video.VideoView
import com.solvilix.ui.cview.indicator.FailureHandler

/**
 * The course screen's view: the course's title and description, its video in VideoPlayerManager's
 * player (streamed, or the downloaded copy), progress reported back as it plays, the cellular
 * warning before streaming off wifi, and the download menu.
 */
class CourseVideoViewImpl(activity: Activity) : SBMvpView<CourseEventListener>(activity), CourseView {

    private val player = VideoPlayerManager()
    /**
     * Null until showCourse runs; while it is null, playVideo and onDownloadClick do nothing.
     */
    private var course: MediaCourse? = null

    init {
        // The !! asserts make construction throw if the layout lacks any of these views, so the
        // activity's content view must be set before this class is built.
        player.bind(activity, activity.findViewById<VideoView>(R.id.course_video_view)!!,
                activity.findViewById<VideoControllerView>(R.id.course_controller_view)!!,
                activity.findViewById<CurtainView>(R.id.course_curtain_view)!!, object : VideoPlayerManager.Callback {
            override fun onPrepared() {}
            override fun onControlsVisible(isShow: Boolean) {}
            override fun onPlayProgress(isCompleted: Boolean, position: Long) {
                // The player reports milliseconds and integer division truncates them, so 65400 ms
                // is reported as 65 seconds; isCompleted is passed on as it came.
                eventListener?.updateProgress(position / 1000, true, isCompleted)
            }
            override fun onResumed() {}
            override fun onEnterFullScreen() {}
            override fun onExitFullScreen() {}
            // A playback error is only shown to the user as a toast; nothing is sent to the
            // listener.
            override fun onError() = showMessage("视频播放失败")
        })
        // A tap here accepts streaming on cellular data: the warning is hidden first, then
        // playVideo streams the course's urls.
        activity.findViewById<View>(R.id.course_btn_cellular_play)!!.setOnClickListener {
            setCellularWarningVisible(false)
            playVideo()
        }
    }

    override fun getIndicatorViewId() = R.id.indicator_wrapper

    override fun setFailureHandler(handler: FailureHandler) = setFailureListener(handler)

    override fun showLoading() = startIndicator()

    override fun hideLoading() = hideIndicator()

    override fun showLoadFailure() = stopIndicator()

    override fun showCourse(course: MediaCourse) {
        // Stored first, so later playVideo and download calls act on this course.
        this.course = course
        activity.title = course.title
        activity.findViewById<TextView>(R.id.course_tv_title)!!.text = course.title
        activity.findViewById<TextView>(R.id.course_tv_description)!!.text = course.description
        // The title is the key that ties downloads together: the download is saved under it, and
        // onDownloadCompleted matches on it.
        eventListener?.onVideoSelected(course.title)
    }

    override fun showMessage(message: String) = showToast(message)

    override fun setCellularWarningVisible(visible: Boolean) =
            activity.findViewById<View>(R.id.course_layout_cellular)!!.setVisible(visible)

    override fun showCellularWarning() = setCellularWarningVisible(true)

    override fun playVideo() {
        // Streams the course's video urls; before any course is shown, this does nothing.
        course?.let { player.play(urls = it.videoUrls) }
    }

    /**
     * The title is passed to the player as its path, matching the way downloads are stored under
     * the course title.
     */
    override fun playLocalVideo(title: String, needDecrypt: Boolean) = player.play(path = title, needDecrypt = needDecrypt)

    override fun pauseVideo() = player.pause()

    override fun isPlaying() = player.isPlaying()

    override fun onPlayCompleted() = showToast("本节视频课已完成")

    /** VideoPlayerManager's resume() is the call that releases its player. */
    override fun release() = player.resume()

    fun createOptionsMenu(menu: Menu?): Boolean {
        // Inflates the download menu; returning true lets Android display it.
        activity.menuInflater.inflate(R.menu.biz_exam_plan_menu_course, menu)
        return true
    }

    /** Downloads the course's video for offline viewing, under the course's title. */
    fun onDownloadClick() {
        // Only the first url is downloaded, and a course with no urls does nothing. The title and
        // id go along with it so that completion can be matched.
        course?.takeIf { it.videoUrls.isNotEmpty() }?.let {
            activity.startActivity(DownloadVideoActivity.createIntent(activity, it.videoUrls[0], it.title, it.id))
        }
    }

    fun onDownloadCompleted(isCompleted: Boolean, itemName: String?) {
        // A failed download, or a download of a different item, shows no toast.
        if (isCompleted && itemName == course?.title) {
            showToast("视频已下载，可离线观看")
        }
    }
}
