/*
 * Loads a course, picks between cached local playback and network playback when a video is chosen,
 * and reports watch progress. onCreate records the start time and wires a ViewEventListener and a
 * retry handler into the view. setCourseId must then be called to store the id and start the first
 * load. The listener forwards view events back into the presenter's private methods. onDestroy
 * releases the player and clears the view and model references.
 */
package com.solvilix.biz.exam.plan.course.presenter

import android.net.ConnectivityManager
import com.solvilix.biz.base.ktx.ifBothNotNull
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.mvp3.SBMvpPresenter
import com.solvilix.biz.common.presenter.ErrorToaster
import com.solvilix.biz.exam.plan.course.model.CourseMediaModel
import com.solvilix.biz.exam.plan.course.view.CourseView
import com.solvilix.ui.cview.indicator.FailureHandler

class CoursePresenter : SBMvpPresenter<CourseMediaModel, CourseView>(), CoursePresenterContract {

    // 开始时间
    private var startTime: Long = 0L

    // 课程 id
    private lateinit var mCourseId: String

    private var view: CourseView? = null

    override fun onCreate() {
        // Baseline for elapsed study time: a report sent 90500 ms later sends (90500 / 1000) = 90
        // seconds.
        startTime = System.currentTimeMillis()

        getView(CourseView::class.java).let { courseView ->
            courseView.setEventListener(ViewEventListener(courseView, this))

            // Retry reruns loadCourse with the stored mCourseId, so it depends on setCourseId
            // having been called.
            courseView.setFailureHandler(object : FailureHandler {
                override fun onRetry() {
                    loadCourse()
                }
            })

            this.view = courseView
        }
    }

    /**
     * Call after onCreate so view is set; mCourseId is lateinit and is read by both loadCourse and
     * reportProgress.
     */
    fun setCourseId(courseId: String) {
        this.mCourseId = courseId
        // 加载视频课详情
        loadCourse()
    }

    // 加载课程详情
    private fun loadCourse() {
        ifBothNotNull(view, model) { view, model ->
            view.showLoading()
            addSubscription(
                model.fetchCourse(mCourseId).subscribeWithHandler(
                    onSuccess = {
                        view.hideLoading()
                        view.showCourse(it)
                    },
                    onFailure = {
                        view.showLoadFailure()
                        ErrorToaster.showErrorToast(it)
                    }
                )
            )
        }
    }

    // 更新观看进度
    private fun reportProgress(processSecond: Long, isFinished: Boolean, isPlayCompleted: Boolean) {
        // Elapsed time is whole seconds since startTime, which resets only on success, so time
        // from a failed report is carried into the next one.
        ifBothNotNull(view, model) { view, model ->
            addSubscription(
                model.fetchProgress(
                    mCourseId,
                    (System.currentTimeMillis() - startTime) / 1000,
                    processSecond,
                    isFinished
                ).subscribeWithHandler(
                    onSuccess = {
                        startTime = System.currentTimeMillis()
                        if (isFinished && isPlayCompleted) {
                            view.onPlayCompleted()
                        }
                    },
                    onFailure = {
                        // 播放完成,提交进度无结果仍播放完成
                        if (isFinished && isPlayCompleted) {
                            view.onPlayCompleted()
                        }
                    }
                )
            )
        }
    }

    // 选择视频进行操作
    private fun checkNetworkAndLoad() {
        // A null NetworkInfo only shows an error message; otherwise Wi-Fi hides the warning and
        // plays, and any other connection type shows the cellular warning instead of playing.
        model.getNetworkInfo().let { networkInfo ->
            if (networkInfo == null) {
                view?.showMessage("网络信息异常!")
            } else {
                ifBothNotNull(view, model) { courseView, model ->
                    val connected =
                        model.getNetworkInfo()?.type == ConnectivityManager.TYPE_WIFI
                    if (connected) {
                        courseView.setCellularWarningVisible(false)
                        courseView.playVideo()
                    } else {
                        courseView.showCellularWarning()
                    }
                }
            }
        }
    }

    override fun isPlaying(): Boolean {
        return view?.isPlaying()!!
    }

    override fun pausePlayback() {
        view?.pauseVideo()
    }

    /**
     * Releases the player before dropping the view and model references.
     */
    override fun onDestroy() {
        view?.release()
        view = null
        model = null
    }

    class ViewEventListener(private val view: CourseView, private val presenter: CoursePresenter) :
        CourseEventListener {

        /**
         * A missing model or NetworkInfo counts as not on Wi-Fi.
         */
        override fun isWifiConnected(): Boolean {
            return presenter.model?.getNetworkInfo()?.type == ConnectivityManager.TYPE_WIFI
        }

        override fun updateProgress(processSecond: Long, isFinished: Boolean, isPlayCompleted: Boolean) {
            presenter.reportProgress(processSecond, isFinished, isPlayCompleted)
        }

        override fun onVideoSelected(title: String) {
            if (title.isNotBlank()) {
                // A blank title skips the cache lookup and goes straight to the network check;
                // otherwise the lookup uses the title with the .tp and .tp_logs suffixes.
                val hasCached = presenter.model?.hasCachedVideo(title, ".tp", ".tp_logs")!!
                if (hasCached) {
                    presenter.view?.showMessage("已经为您从本地缓存加载视频!")
                    view.setCellularWarningVisible(false)
                    // Cached copies play locally whatever the connection type, returning before
                    // the network check.
                    view.playLocalVideo(title, false)
                    return
                }
            }

            presenter.checkNetworkAndLoad()
        }
    }

    companion object
}
