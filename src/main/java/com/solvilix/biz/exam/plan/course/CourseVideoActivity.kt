/*
 * Screen that plays a course video. It builds a presenter with its view and model and forwards
 * lifecycle, menu and back-key events to them. The course id arrives as an intent extra. A local
 * broadcast receiver, registered in onCreate and removed in onDestroy, passes download results to
 * the view.
 */
package com.solvilix.biz.exam.plan.course

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.course.model.CourseVideoModelImpl
import com.solvilix.biz.exam.plan.course.presenter.CoursePresenter
import com.solvilix.biz.exam.plan.course.presenter.CoursePresenterContract
import com.solvilix.biz.exam.plan.course.view.CourseVideoViewImpl

class CourseVideoActivity: BizActivity() {
    companion object {

        /**
         * The extra key must match the one onCreate reads, or the !! there throws.
         */
        fun createIntent(context: Context, courseId: String): Intent {
            val intent = Intent(context, CourseVideoActivity::class.java)
            intent.putExtra("key_course_id", courseId)
            return intent
        }
    }

    /**
     * This is set in onCreate. Callers use safe calls, so while it is null they do nothing.
     */
    private var viewImpl: CourseVideoViewImpl? = null
    private lateinit var presenter: CoursePresenter

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the flag counts as not completed.
            val isCompleted = intent.getBooleanExtra("key_download_completed", false)
            val itemName = intent.getStringExtra("key_download_item_name")
            viewImpl?.onDownloadCompleted(isCompleted, itemName)
        }
    }


    override fun findToolbar(): Toolbar = findViewById<Toolbar>(R.id.toolbar_video)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_exam_plan_activity_course_video)
        // keep the screen on while this activity is visible
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
         val viewImpl = CourseVideoViewImpl(this)
        this.viewImpl = viewImpl
        val presenter = CoursePresenter()
        presenter.setView(viewImpl)
        presenter.setModel(CourseVideoModelImpl(this))
        // The view, model and host are all attached before create(), and the course id is passed
        // only after create().
        presenter.setHost(initMvp())
        presenter.create()
        val courseId = intent.getStringExtra("key_course_id")!!
        presenter.setCourseId(courseId)
        this.presenter = presenter
        // Only broadcasts with action "DownloadAction" sent inside this app through
        // LocalBroadcastManager reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, IntentFilter("DownloadAction"))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Without a view, false is returned and no menu is shown.
        return viewImpl?.createOptionsMenu(menu) ?: false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The download item is forwarded to the view, and super still handles the item afterwards.
        if (item?.itemId == R.id.course_menu_download) {
            viewImpl?.onDownloadClick()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The back key only takes effect when the presenter reports that nothing is playing;
        // during playback it is ignored here.
        if (!presenter.isPlaying()) {
            super.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback pauses whenever the activity is no longer visible.
        presenter.pausePlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering matches the registration in onCreate, so the receiver never calls a view
        // after the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver)
        presenter.destroy()
    }
}
