/*
 * Wraps a VideoPlayer for course videos, playing either a list of URLs or a downloaded local file,
 * and reports playback events to a Callback. bind must run first: it sets the context, player and
 * callback that the other methods read, and wires the controller, curtain and full-screen helper
 * so their buttons lead back into play, pause, resume, seek and speed changes. play builds a
 * MediaRequest, and its PlayerListener updates the shared flags for first start, first completion
 * and auto-play. A local file is decrypted before playback and encrypted again once playback
 * starts, with mFirstDecrypt and mNeedDecrypt tracking which step is pending.
 */
package com.solvilix.biz.exam.plan.course.manager

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.solvilix.biz.base.ktx.decryptFile
import com.solvilix.biz.base.ktx.encryptFile
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.video.cvew.VideoControllerView
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.download.DownloadFileHelper
import com.solvilix.biz.misc.image.TraceHelper
import com.solvilix.tools.media.MediaRequest
import com.solvilix.tools.media.PlayerListener
import com.solvilix.tools.media.VideoPlayer
import com.solvilix.tools.media.widget.controller.ControllerView
import com.solvilix.tools.media.widget.controller.FullScreenHelper
import com.solvilix.tools.media.widget.curtain.CurtainView
import com.solvilix.tools.media.widget.video.VideoView
import kotlin.properties.Delegates
import org.jetbrains.anko.sdk25.coroutines.onClick

class VideoPlayerManager {

    interface Callback {

        /**
         * 播放及准备
         */
        fun onPrepared()

        /**
         * 控制器可见性发生变化
         */
        fun onControlsVisible(isShow: Boolean)

        /**
         * 首次播放超过总时长85%
         * @param isCompleted 播放是否已经完成, @param position 已播放的时长
         */
        fun onPlayProgress(isCompleted: Boolean, position: Long)

        /**
         * 视频恢复播放
         */
        fun onResumed()

        /**
         * 视频进入全屏模式
         */
        fun onEnterFullScreen()

        /**
         * 视频退出全屏模式
         */
        fun onExitFullScreen()

        /**
         * 播放出错
         */
        fun onError()
    }

    companion object

    private lateinit var mContext: Context

    private lateinit var mVideoPlayer: VideoPlayer

    /**
     * Delegates.notNull throws if this is read before bind assigns it.
     */
    private var mCallback: Callback by Delegates.notNull()

    /**
     * Becomes true on the first onStarted and is never reset here; it gates control-visibility
     * forwarding and the first-completion report.
     */
    private var mIsPlaying = false

    /**
     * Set by whichever comes first, reaching 85% in onProgress or completing in onCompleted, so
     * the first-time onPlayProgress fires once per manager.
     */
    private var mIsCompleted = false

    /**
     * Holds the latest playback position from onProgress, not the total length; getDuration and
     * the completion report return it.
     */
    private var mDuration = 0L

    /**
     * Counts speed-button clicks without wrapping; the index into mSpeeds and mSpeedIcons is taken
     * modulo the list size.
     */
    private var mSpeedIndex = 0

    /**
     * Kept so retry, the play button and the pause toggle can replay the last source with no new
     * arguments.
     */
    private var mUrls: MutableList<String> = mutableListOf()
    private var mPath: String = ""

    /**
     * mFirstDecrypt is true while the local file is still encrypted; mNeedDecrypt marks that it
     * must be encrypted again once playback starts.
     */
    private var mFirstDecrypt = true
    private var mNeedDecrypt = true

    /**
     * 播放速度变化表
     */
    private val mSpeeds = listOf(1.0f, 1.25f, 1.5f, 2.0f, 0.75f)

    /**
     * Pairs with mSpeeds by index, so both lists must keep the same length and order.
     */
    private val mSpeedIcons = listOf(
            R.drawable.biz_exam_plan_icon_speed_level2,
            R.drawable.biz_exam_plan_icon_speed_level3,
            R.drawable.biz_exam_plan_icon_speed_level4,
            R.drawable.biz_exam_plan_icon_speed_level5,
            R.drawable.biz_exam_plan_icon_speed_level1)

    private lateinit var mFullScreenDelegate: FullScreenHelper
    /**
     * The pause button uses this to choose between pausing and resuming; the prepared, started and
     * completed events set it back to true.
     */
    private var mAutoPlay = true

    /**
     * 初始化控制器
     */
    fun bind(activity: Activity,
             videoView: VideoView,
             controllerView: VideoControllerView,
             curtainView: CurtainView,
             callback: Callback) {
        mContext = activity
        mVideoPlayer = VideoPlayer(activity).apply {
            setVideoView(videoView)
            setControllerView(controllerView)
            setCurtainView(curtainView)
        }
        mCallback = callback
        // Runs after mCallback is set because the listeners registered there call into it.
        bindControls(activity, controllerView, curtainView)
    }

    private fun bindControls(activity: Activity, controllerView: VideoControllerView, curtainView: CurtainView) {
        // Each change from the helper is pushed to the controller's own full-screen mode and
        // reported as an enter or exit event.
        mFullScreenDelegate = object : FullScreenHelper(activity) {
            override fun onFullScreenChanged(fullScreen: Boolean) {
                controllerView.setFullScreenMode(fullScreen)
                if (fullScreen) {
                    mCallback.onEnterFullScreen()
                } else {
                    mCallback.onExitFullScreen()
                }
            }
        }

        controllerView.setCallback(object : ControllerView.ControllerListener {
            override fun onFullScreenChanged(fullScreen: Boolean) {
                mFullScreenDelegate.setFullScreen(fullScreen)
            }

            override fun onEnglishSubtitleChanged(enable: Boolean) {

            }

            override fun onChineseSubtitleChanged(enable: Boolean) {

            }

            override fun onPause() {
                mVideoPlayer.pause()
            }

            override fun onPlay() {
                // An ended or idle player has nothing to resume, so the stored source is played
                // again.
                if (mVideoPlayer.isEnded || mVideoPlayer.isIdle) {
                    play(mUrls, mPath)
                } else {
                    mVideoPlayer.resume()
                }
            }

            override fun onSeek(position: Long) {
                mVideoPlayer.seekTo(position)
            }

            override fun onControlsVisibilityChanged(visibility: Int) {
                if (mVideoPlayer != null) {
                    // Before the first start, or when the player is neither playing nor paused,
                    // controls are reported as visible whatever the actual change.
                    if ((mVideoPlayer.isPlaying && mIsPlaying) || mVideoPlayer.isPaused) {
                        mCallback.onControlsVisible(visibility == View.VISIBLE)
                    } else {
                        mCallback.onControlsVisible(true)
                    }
                }

            }
        })

        controllerView.findViewById<ImageView>(R.id.tools_media_exo_speed)!!.onClick {
            mSpeedIndex += 1
            // For example, the first click makes mSpeedIndex 1 and picks 1.25f; the fifth click
            // gives index 0 and 1.0f again.
            val index = mSpeedIndex % mSpeeds.size

            // 更新控制器播放速度图标
            controllerView.findViewById<ImageView>(R.id.tools_media_exo_speed)!!.setImageDrawable(activity.getContextDrawable(mSpeedIcons[index]))
            // 更新播放器播放速度
            mVideoPlayer.setSpeed(mSpeeds[index])
        }

        curtainView.setCallback(object : CurtainView.RetryListener {
            override fun onRetry() {
                // Retries only when an earlier play call has stored a source.
                if (mUrls.isNotEmpty() || mPath.isNotBlank())
                    play(mUrls, mPath)
            }
        })

        controllerView.findViewById<ImageView>(R.id.tools_media_exo_pause)!!.onClick {
            if (mAutoPlay) {
                if (mVideoPlayer.isPlaying) {
                    mVideoPlayer.pause()
                    mAutoPlay = false
                }
            } else {
                if (mVideoPlayer.isPaused) {
                    // Because the player is paused, play resumes it at once instead of building a
                    // new request.
                    play(mUrls, mPath)
                    mAutoPlay = true
                }
            }

        }

    }


    fun play(urls: List<String> = emptyList(),
             path: String = "",
             needDecrypt: Boolean = false) {
        // Returns without playing when there is no URL and the path is blank or has no downloaded
        // file.
        if (urls.isEmpty()) {
            if (path.isBlank()) {
                return
            }
            if (!DownloadFileHelper.hasLocalFile(mContext, path)) {
                return
            }
        }
        // A paused player is resumed and the new arguments are ignored, including any new URLs or
        // path.
        if(mVideoPlayer.isPaused) {
            mVideoPlayer.resume()
            return
        }
        if(needDecrypt) {
            if(DownloadFileHelper.hasLocalFile(mContext, path)) {
                mNeedDecrypt = true
            }
        }
        // Request with no source, used as-is if the file branch throws before building its own.
        var request = MediaRequest.Builder().build()
        // URLs take precedence over a path; mPath is left unchanged in this branch.
        if (urls.isNotEmpty()) {
            // Copied before clearing because callers such as onPlay pass mUrls itself, which clear
            // would otherwise empty.
            val newUrls = urls.toList()
            mUrls.clear()
            mUrls.addAll(newUrls)
            request = MediaRequest.Builder()
                    .addUrls(mUrls)
                    .build()
        } else if (path.isNotBlank()) {
            try {
                mPath = path
                val file = DownloadFileHelper.getLocalFile(mContext, mPath)
                // Decrypts at most once until onStarted re-encrypts the file and sets
                // mFirstDecrypt back to true.
                if(mFirstDecrypt && file.decryptFile()) {
                    TraceHelper.traceEvent("VideoPlayerManager", "decrypt success: $mPath")
                    mFirstDecrypt = false
                    mNeedDecrypt = true
                }
                request = MediaRequest.Builder()
                        .setFile(file)
                        .build()
            } catch (e: Exception) {
                TraceHelper.traceEvent("VideoPlayerManager", "decrypt fail: $mPath")
                e.printStackTrace()
            }
        }

        mVideoPlayer.play(request, object : PlayerListener {
            override fun onPrepared(request: MediaRequest?) {
                mAutoPlay = true
                mCallback.onPrepared()
            }

            override fun onCompleted(request: MediaRequest?) {
                mAutoPlay = true
                // The first completion after playback started reports completed with the last
                // position; later completions, or ones after the 85% report, go to onResumed.
                if (!mIsCompleted && mIsPlaying) {
                    mIsCompleted = true
                    // 首次播放结束
                    mCallback.onPlayProgress(true, mDuration)
                } else {
                    mCallback.onResumed()
                }
            }

            override fun onStarted(request: MediaRequest?) {
                // mIsPlaying becomes true when playback first starts. From then on, control
                // visibility is forwarded as it is instead of being forced to visible.
                mAutoPlay = true
                if (!mIsPlaying) {
                    mIsPlaying = true
                }
                // Encrypts the local file again once playback has started from the decrypted copy,
                // and resets the flags so the next play decrypts it again.
                if(mPath.isNotBlank() && DownloadFileHelper.hasLocalFile(mContext, mPath)) {
                    if(mNeedDecrypt && !mFirstDecrypt) {
                        DownloadFileHelper.getLocalFile(mContext, mPath).encryptFile()
                        mFirstDecrypt = true
                        mNeedDecrypt = false
                    }
                }
            }

            override fun onProgress(position: Long, duration: Long) {
                mDuration = position
                // For example, a duration of 100000 gives a threshold of 85000. mIsCompleted is
                // shared with onCompleted, so only one of the two first-time callbacks fires.
                if (position >= duration * 0.85f && !mIsCompleted) {
                    mIsCompleted = true
                    // 首次播放超过总时长85%
                    mCallback.onPlayProgress(false, position)
                }
            }

            override fun onError(e: Throwable?) {
                if(mPath.isNotBlank() && DownloadFileHelper.hasLocalFile(mContext, mPath)) {
                    TraceHelper.traceEvent("VideoPlayerManager", "on play error: $mPath")
                    // Deletes the downloaded file on any playback error, so later play calls with
                    // that path return early until it is downloaded again.
                    DownloadFileHelper.getLocalFile(mContext, mPath).delete()
                }
                mCallback.onError()
            }

            override fun onBuffering(isBuffering: Boolean) {

            }
        })
    }

    fun pause() {
        mVideoPlayer.pause()
    }

    fun resume() {
        mVideoPlayer.release()
    }

    fun getDuration(): Long {
        return mDuration
    }

    fun isCompleted(): Boolean {
        return mIsCompleted
    }

    /**
     * 全屏时退出全屏并返回 true，否则返回 false
     */
    fun isPlaying(): Boolean {
        var playing = false
        if(mFullScreenDelegate.isFullScreen) {
            mFullScreenDelegate.setFullScreen(false)
            playing = true
        }
        return playing
    }
}
