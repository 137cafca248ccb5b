/*
 * Plays one course video, wiring a VideoPlayController (the views and their clicks) to a
 * SpecialCoursePlayManager (playback and its events), with this activity as the callback of both.
 * onCreate either builds an Academy from the extras or fetches it by section id; show() stores it
 * in `academy`, which playback, the options menu and the download all wait on. The `started` flag
 * splits the first play, which picks the local file or the URL, from later presses, which only
 * resume. Playback pauses in onStop and is released in onDestroy.
 */
package com.solvilix.biz.course.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.cview.IndicatorWrapper
import com.solvilix.biz.common.utils.EventBusUtils
import com.solvilix.biz.course.R
import com.solvilix.biz.course.common.api.CourseApiClient
import com.solvilix.biz.course.common.event.UpdateLearnStatusEvent
import com.solvilix.biz.course.download.DownloadVideoActivity
import com.solvilix.biz.course.download.LocalDownloadHelper
import com.solvilix.biz.course.video.play.SpecialCoursePlayManager
import com.solvilix.biz.course.video.widget.AcademyInfoModel
import com.solvilix.biz.course.video.widget.VideoInfoView
import com.solvilix.biz.course.video.widget.VideoIntroModel
import com.solvilix.biz.course.video.widget.VideoPlayController
import com.solvilix.biz.video.sdk.Academy
import com.solvilix.biz.video.sdk.VideoSdkService
import com.solvilix.biz.web.WebPageIntentBuilder
import com.solvilix.ui.cview.indicator.FailureHandler

/**
 * The course video screen: a special course's section (its id, which is the id of the section's
 * academy video, and its row in the course list), or videos given with their covers, title and
 * intro. It plays the video (the downloaded copy when there is one), shows its intro, marks the
 * section learnt once most of it has played, and offers the video's download.
 */
class CourseVideoActivity : BizActivity(), VideoPlayController.PlayCallback, SpecialCoursePlayManager.PlayCallback {

    companion object {
        private const val KEY_SECTION_ID = "key_section_id"
        private const val KEY_POSITION = "key_position"
        private const val KEY_VIDEO_URLS = "key_video_urls"
        private const val KEY_COVER_URLS = "key_cover_urls"
        private const val KEY_TITLE = "key_title"
        private const val KEY_INTRO = "key_intro"
        private const val KEY_INTRO_TITLE = "key_intro_title"

        /**
         * The section entry: position is carried back unchanged in the UpdateLearnStatusEvent once
         * the section is learnt.
         */
        fun createIntent(context: Context, sectionId: String, position: Int): Intent =
                Intent(context, CourseVideoActivity::class.java).putExtra(KEY_SECTION_ID, sectionId).putExtra(KEY_POSITION, position)

        /**
         * The plain-video entry: it sets no section id, so onCreate takes the extras path and the
         * learn status is never sent.
         */
        fun createIntent(context: Context, videoUrls: Array<out String?>, coverUrls: Array<out String?>, title: String, intro: String, introTitle: String): Intent =
                Intent(context, CourseVideoActivity::class.java).putExtra(KEY_VIDEO_URLS, videoUrls).putExtra(KEY_COVER_URLS, coverUrls)
                        .putExtra(KEY_TITLE, title).putExtra(KEY_INTRO, intro).putExtra(KEY_INTRO_TITLE, introTitle)
    }

    /**
     * Empty selects the extras path in onCreate and makes onPlayThreshold return early; it is also
     * handed to the download screen.
     */
    private var sectionId = ""
    /**
     * Null until show() runs; until then onPlay does nothing and the menu has no download item.
     */
    private var academy: Academy? = null
    /**
     * Set on the first onPlay, after which play presses only resume, so the local-or-remote choice
     * is made once per screen.
     */
    private var started = false
    private lateinit var indicator: IndicatorWrapper
    private lateinit var playController: VideoPlayController
    private lateinit var playManager: SpecialCoursePlayManager
    private lateinit var infoView: VideoInfoView

    override fun findToolbar(): Toolbar = findViewById(R.id.toolbar_white)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_course_activity_course_video)
        indicator = findViewById(R.id.indicator_wrapper)!!
        playController = VideoPlayController(this, findViewById<ViewGroup>(R.id.course_video_play_root)!!, this)
        playManager = SpecialCoursePlayManager(this)
        // The manager draws on the controller's video, controller and curtain views; its callback
        // is this activity.
        playManager.setup(playController.getVideoView(), playController.getControllerView(), playController.getCurtainView())
        playManager.setCallback(this)
        // the controller's pause button pauses a playing video and plays a paused one
        playController.getControllerView().findViewById<View>(R.id.tools_media_exo_pause)!!.setOnClickListener { playManager.toggle() }
        infoView = VideoInfoView(this, findViewById<ViewGroup>(R.id.course_video_info_root)!!) { url ->
            startActivity(WebPageIntentBuilder(this).setUrl(url).build())
        }
        // A missing extra counts as empty, so the screen falls back to the extras path.
        sectionId = intent.getStringExtra(KEY_SECTION_ID) ?: ""
        if (sectionId.isEmpty()) {
            show(Academy().apply {
                title = intent.getStringExtra(KEY_TITLE)
                intro = intent.getStringExtra(KEY_INTRO)
                // Null entries are dropped; a missing array leaves the list null.
                videoUrls = intent.getStringArrayExtra(KEY_VIDEO_URLS)?.filterNotNull()
                coverUrls = intent.getStringArrayExtra(KEY_COVER_URLS)?.filterNotNull()
            }, intent.getStringExtra(KEY_INTRO_TITLE) ?: "")
        } else {
            // Retry is wired only on this path, since the extras path has nothing to reload.
            indicator.setOnHandleFailureListener(object : FailureHandler {
                override fun onRetry() = fetchSection()
            })
            fetchSection()
        }
    }

    /** The section's video, title and intro, as the academy API gives them. */
    private fun fetchSection() {
        indicator.showLoading()
        ServiceRegistry.getInstance().get(VideoSdkService::class.java).fetchAcademy(this, sectionId)
                .bindUntilDestroy(this)
                .subscribeWithHandler({
                    // A fetched academy carries no intro title, so an empty one is passed.
                    show(it, "")
                }, {
                    indicator.showFailure()
                })
    }

    private fun show(academy: Academy, introTitle: String) {
        this.academy = academy
        indicator.showContent()
        title = academy.title
        playController.bindModel(AcademyInfoModel(academy))
        // The cover stays up until the first onPlay hides it.
        playController.setCoverVisible(true)
        infoView.bind(VideoIntroModel(academy, introTitle))
        // Re-runs onCreateOptionsMenu now that academy is set, so the download item can appear.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The download item is inflated only once an academy is loaded and its video URL is not
        // blank; true is returned either way.
        if (menu != null && academy != null && AcademyInfoModel(academy).getVideoUrl().isNotBlank()) {
            menuInflater.inflate(R.menu.biz_course_menu_special, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.course_special_menu_download) {
            val info = AcademyInfoModel(academy)
            startActivity(DownloadVideoActivity.createIntent(this, info.getVideoUrl(), info.getTitle(), sectionId))
        }
        return super.onOptionsItemSelected(item)
    }

    /** The cover's play button and the controller's: starts the video, or goes on with it. */
    override fun onPlay(courseId: String, eid: String) {
        // A play press before the academy has loaded is ignored.
        val info = AcademyInfoModel(academy ?: return)
        playController.setCoverVisible(false)
        if (started) {
            // A press while already playing changes nothing; the pause button goes through toggle
            // instead.
            if (!playManager.isPlaying) playManager.resume()
        } else {
            started = true
            // The downloaded copy is looked up by the video's title, not by its URL.
            if (LocalDownloadHelper.isDownloaded(this, info.getTitle())) {
                playManager.play(info.getTitle(), LocalDownloadHelper.getLocalFile(this, info.getTitle()), true)
            } else {
                playManager.playUrl(info.getVideoUrl())
            }
        }
    }

    /**
     * Replay and a curtain tap both continue through resume rather than starting a new play.
     */
    override fun onReplay(courseId: String, eid: String) = playManager.resume()

    override fun onCurtainClick() = playManager.resume()

    override fun onSeek(position: Long) = playManager.seekTo(position)

    override fun onSpeedChanged(speed: Float) = playManager.setSpeed(speed)

    // one video in one quality: the controller offers neither a next video nor a quality
    override fun onQuality(ratio: Int) {}

    override fun onNextVideo() {}

    override fun onControllerShown() {}

    override fun onControllerHide() {}

    /** Most of the video has played: the section is learnt. */
    override fun onPlayThreshold() {
        // Videos opened from the extras have no section to mark.
        if (sectionId.isEmpty()) return
        val position = intent.getIntExtra(KEY_POSITION, 0)
        // The event is posted only when the update succeeds, letting the course list update the
        // row at that position.
        CourseApiClient.obtain(this).updateLearnStatus(sectionId).subscribeWithHandler({
            EventBusUtils.post(UpdateLearnStatusEvent(sectionId, position))
        })
    }

    /** The video has played to its end: it offers a replay. */
    override fun onPlayCompleted() = playController.setEndLayoutVisible(true)

    override fun onPlayError() = Toast.makeText(this, "视频播放失败", Toast.LENGTH_SHORT).show()

    override fun onPrepared() {}

    override fun onBackPressed() {
        // Back leaves the screen only when exitFullScreen returns false; otherwise the press is
        // used to leave full screen.
        if (!playController.exitFullScreen()) {
            super.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        // Pausing on stop keeps the video from playing on while the screen is hidden; release on
        // destroy frees the player.
        playManager.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        playManager.release()
    }
}
