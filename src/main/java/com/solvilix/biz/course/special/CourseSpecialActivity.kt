/*
 * Shows one special course, fetched by the id passed in through createIntent. A loading, content
 * or failure indicator wraps the screen, and retry fetches again. The result goes to
 * CourseSpecialWidget, which renders the list. Learn-status events from EventBus are forwarded to
 * that widget. onCreate must build the widget before it fetches or registers for events, and
 * onDestroy unregisters.
 */
package com.solvilix.biz.course.special

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.common.utils.EventBusUtils
import com.solvilix.biz.course.R
import com.solvilix.biz.course.common.api.CourseApiClient
import com.solvilix.biz.course.common.event.UpdateLearnStatusEvent
import com.solvilix.biz.course.download.DownloadVideoActivity
import com.solvilix.biz.course.special.widget.CourseSpecialWidget
import com.solvilix.biz.course.special.widget.VModelCourseSpecial
import com.solvilix.biz.course.video.CourseVideoActivity
import com.solvilix.ui.cview.indicator.FailureHandler
import kotlinx.android.synthetic.main.biz_course_activity_course_special.*

class CourseSpecialActivity : BizActivity() {


    // Set once in onCreate from the intent extra and used by every fetch, including retries; it
    // stays empty until then.
    private var courseId: String = ""
    // Assigned in setUpCourseWidget before the fetch callback or an event can reach it, so its
    // lateinit access does not fail.
    private lateinit var courseSpecialWidget: CourseSpecialWidget

    companion object {
        private const val KEY_COURSE_ID = "key_course_id"

        /**
         * onCreate force-unwraps this extra, so starting the activity without it throws.
         */
        fun createIntent(context: Context, courseId: String): Intent {
            val intent = Intent(context, CourseSpecialActivity::class.java)
            intent.putExtra(KEY_COURSE_ID, courseId)
            return intent
        }
    }

    override fun findToolbar(): Toolbar {
        // The double-bang throws if the layout has no view with this id.
        return findViewById(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_course_activity_course_special)
        // The order matters: the widget must exist before fetchCourseData binds data into it and
        // before registration lets onEventMainThread call it.
        if (intent != null) {
            courseId = requireNotNull(intent).getStringExtra(KEY_COURSE_ID)!!
            setUpCourseWidget()
            setUpIndicatorListener()
            fetchCourseData()
            EventBusUtils.register(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            menuInflater.inflate(R.menu.biz_course_menu_special, menu)
        }
        // The overflow icon is replaced whenever the menu is created, even if menu is null.
        toolbar.overflowIcon = getContextDrawable(R.drawable.biz_course_icon_menu_more)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the download item opens another screen; super is still called for every item and
        // supplies the return value.
        if (item.itemId == R.id.course_special_menu_download) {
            startActivity(DownloadVideoActivity.createIntent(this, "", "", ""))
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setUpCourseWidget() {
        val viewRoot = course_special_root
        // The widget calls this with a learning item's title as sectionId and its adapter
        // position, and each call opens the video screen.
        courseSpecialWidget = CourseSpecialWidget(this, viewRoot) { sectionId, section ->
            this.startActivity(CourseVideoActivity.createIntent(this, sectionId, section))
        }
    }

    private fun setUpIndicatorListener() {
        // Retry reruns the whole fetch, which shows the loading view again first.
        indicator_wrapper.setOnHandleFailureListener(object : FailureHandler {
            override fun onRetry() {
                fetchCourseData()
            }
        })
    }

    private fun fetchCourseData() {
        indicator_wrapper.showLoading()
        // On success it shows the content, sets the screen title to the course title and rebuilds
        // the whole list; on error it shows the failure view, from which retry is offered.
        CourseApiClient.obtain(this).fetchSpecialCourse(courseId)
                .bindUntilDestroy(this)
                .subscribeWithHandler({
                    indicator_wrapper.showContent()
                    title = it.title //设置课程名字
                    courseSpecialWidget.bindData(VModelCourseSpecial(it))
                }, {
                    indicator_wrapper.showFailure()
                })
    }

    //监听消息
    fun onEventMainThread(event: UpdateLearnStatusEvent) {
        // EventBus calls this on the main thread after registration in onCreate; the widget marks
        // that section as finished.
        courseSpecialWidget.refreshSection(event.sectionId, event.position)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onCreate.
        EventBusUtils.unregister(this)
    }

}
