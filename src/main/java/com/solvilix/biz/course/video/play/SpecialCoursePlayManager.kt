/*
 * Plays a course video with a VideoPlayer, either from a URL or from a local file kept encrypted
 * on disk. setup must attach the video, controller and curtain views before play or playUrl. Both
 * of those, and resume and toggle, go through startPlayback, which either resumes a paused player
 * or builds a MediaRequest in buildRequest and attaches a listener. The listener reports to the
 * PlayCallback set by setCallback and flips shouldResume for toggle. buildRequest decrypts the
 * file and onStarted re-encrypts it, and they share the needsDecrypt and needsEncrypt flags to
 * track its state across plays.
 */
package com.solvilix.biz.course.video.play

import android.app.Activity
import com.solvilix.biz.base.ktx.decryptFile
import com.solvilix.biz.base.ktx.encryptFile
import com.solvilix.biz.course.video.widget.cview.VideoSimpleControllerView
import com.solvilix.biz.misc.image.TraceHelper
import com.solvilix.tools.media.MediaRequest
import com.solvilix.tools.media.NoOpPlaybackListener
import com.solvilix.tools.media.VideoPlayer
import com.solvilix.tools.media.widget.curtain.CurtainView
import com.solvilix.tools.media.widget.video.VideoView
import java.io.File

class SpecialCoursePlayManager(activity: Activity) {
    /**
     * Set true by the first onStarted and never reset here, so it records that playback began at
     * least once.
     */
    var completed = false
    private var thresholdReached = false
    private val player = VideoPlayer(activity)
    /**
     * Last non-blank URL stored by buildRequest, which resume and toggle replay.
     */
    private var videoUrl = ""
    private var callback: PlayCallback? = null
    private var title = ""
    /**
     * file and title are stored by buildRequest for a file request and reused by resume and
     * toggle; playUrl leaves them as they are, but buildRequest prefers a non-blank URL.
     */
    private var file: File? = null
    // true while the local file is still encrypted
    private var needsDecrypt = true
    /**
     * Starts true and is set true again by play with encrypt; onStarted clears it after
     * re-encrypting.
     */
    private var needsEncrypt = true
    /**
     * When true, toggle() pauses a playing video; when false, it restarts a paused one. onPrepared
     * and onCompleted set it false, onStarted sets it true.
     */
    private var shouldResume = true

    fun setup(
        videoView: VideoView,
        controllerView: VideoSimpleControllerView,
        curtainView: CurtainView
    ) {
        player.setVideoView(videoView)
        player.setControllerView(controllerView)
        player.setCurtainView(curtainView)
    }

    fun play(
        title: String,
        file: File?,
        encrypt: Boolean
    ) {
        startPlayback(
            "",
            file,
            title,
            encrypt
        )
    }

    fun playUrl(videoUrl: String) {
        startPlayback(
            videoUrl,
            null,
            "",
            false
        )
    }

    fun setSpeed(speed: Float) {
        player.setSpeed(speed)
    }

    fun seekTo(position: Long) {
        player.seekTo(position)
    }

    fun resume() {
        // An ended or idle player has nothing to resume, so the last source is requested again;
        // passing encrypt false leaves needsEncrypt as it is.
        if (player.isEnded || player.isIdle)
            startPlayback(
                videoUrl,
                file,
                title,
                false
            )
        else player.resume()
    }

    fun toggle() {
        if (shouldResume) {
            if (player.isPlaying) {
                player.pause()
                shouldResume = false
            }
        } else {
            if (player.isPaused) {
                // The player is paused, so startPlayback takes its resume branch rather than
                // building a new request.
                startPlayback(
                    videoUrl,
                    file,
                    title,
                    false
                )
                // Set right away rather than waiting for onStarted, so a second toggle pauses
                // again.
                shouldResume = true
            }
        }
    }

    fun pause() {
        player.pause()
    }

    fun release() {
        player.release()
    }

    val isPlaying: Boolean get() = player.isPlaying
    val isPaused: Boolean get() = player.isPaused

    private fun startPlayback(
        url: String,
        file: File?,
        fileTitle: String,
        encrypt: Boolean
    ) {
        // With a blank URL and no file the call does nothing.
        if (url.isNotBlank() || file != null) {
            // A paused player is resumed in place, and the arguments and encrypt flag are ignored.
            if (player.isPaused)
                player.resume()
            else {
                if (encrypt && file != null)
                    needsEncrypt = true
                player.play(
                    buildRequest(
                        url,
                        fileTitle,
                        file
                    ),
                    object : NoOpPlaybackListener() {
                        override fun onProgress(
                            position: Long,
                            duration: Long
                        ) {
                            // For example, with duration 100000 this fires once position reaches
                            // 85000. onCompleted also fires it. thresholdReached is never reset, so
                            // onPlayThreshold runs at most once per manager.
                            if (position >= duration * 0.85F && !thresholdReached) {
                                thresholdReached = true
                                callback?.onPlayThreshold()
                            }
                        }

                        override fun onError(throwable: Throwable?) {
                            // file is this call's parameter while title is the stored field; the
                            // file is deleted only when both are set, and onPlayError fires either
                            // way.
                            if (title.isNotBlank() && file != null) {
                                TraceHelper.traceEvent(
                                    "SpecialCourseVideoPlayManager",
                                    "on play error: $title"
                                )
                                file.delete()
                            }
                            callback?.onPlayError()
                        }

                        override fun onPrepared(request: MediaRequest?) {
                            shouldResume = false
                            callback?.onPrepared()
                        }

                        override fun onCompleted(request: MediaRequest?) {
                            shouldResume = false
                            // Covers videos that finish before any progress report reached 85%.
                            if (!thresholdReached) {
                                thresholdReached = true
                                callback?.onPlayThreshold()
                            }
                            callback?.onPlayCompleted()
                        }

                        override fun onStarted(request: MediaRequest?) {
                            shouldResume = true
                            if (!completed)
                                completed = true
                            // re-encrypt the local file once it has been played through
                            if (this@SpecialCoursePlayManager.file != null && needsEncrypt && !needsDecrypt) {
                                this@SpecialCoursePlayManager.file?.encryptFile()
                                needsDecrypt = true
                                needsEncrypt = false
                            }
                        }
                    }
                )
            }
        }
    }

    private fun buildRequest(
        url: String,
        fileTitle: String,
        file: File?
    ): MediaRequest {
        // This empty request is returned when decryption throws.
        var request = MediaRequest.Builder().build()
        if (url.isNotBlank()) {
            videoUrl = url
            request = MediaRequest.Builder().addUrl(videoUrl).build()
        } else if (file != null) {
            try {
                this@SpecialCoursePlayManager.file = file
                this@SpecialCoursePlayManager.title = fileTitle
                // Decrypts only while needsDecrypt is true; if decryptFile returns false, the flag
                // stays set and the file is still handed to the player.
                if (needsDecrypt && this@SpecialCoursePlayManager.file?.decryptFile() == true) {
                    TraceHelper.traceEvent(
                        "SpecialCourseVideoPlayManager",
                        "decrypt success: $title"
                    )
                    needsDecrypt = false
                }
                request = MediaRequest.Builder().setFile(file).build()
            } catch (e: Exception) {
                TraceHelper.traceEvent(
                    "SpecialCourseVideoPlayManager",
                    "decrypt fail: $title"
                )
                e.printStackTrace()
            }
        }
        return request
    }

    fun setCallback(callback: PlayCallback) {
        this.callback = callback
    }

    /**
     * Methods are called from the player listener; onPlayThreshold is sent at most once per
     * manager.
     */
    interface PlayCallback {
        fun onPlayThreshold()
        fun onPlayCompleted()
        fun onPlayError()
        fun onPrepared()
    }

    companion object
}
