/*
 * Shows the offline download list for one course video and reacts to its download events. onCreate
 * reads the URL, title and course id extras that createIntent writes, then builds a
 * DownloadListPresenter on download_layout. When a link expires, fetchCourseVideoData fetches
 * fresh URLs, and tapping an item opens OfflineVideoActivity. The toolbar edit item and the back
 * key switch selection mode through the shared canEdit flag. Every Aria @Download callback sends
 * its entity to the presenter.
 */
package com.solvilix.biz.exam.plan.download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import com.arialyy.annotations.Download
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.download.DownloadTask
import com.solvilix.biz.base.download.DownloadListPresenter
import com.solvilix.biz.base.download.DownloadRequest
import com.solvilix.biz.base.download.model.DownloadExtendField
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.base.video.OfflineVideoActivity
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.course.download.DownloadEncryptService
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.exam.plan.common.api.ExamPlanApiService
import com.solvilix.biz.misc.image.TraceHelper

class DownloadVideoActivity : BizActivity() {

    private lateinit var mDownloadHelper: DownloadListPresenter

    /**
     * canEdit is true in normal mode and false while selection is shown. onOptionsItemSelected,
     * onBackPressed and taskDeleteAction all write it.
     */
    private var canEdit = true
    /**
     * It is assigned only in onCreateOptionsMenu, so it must not be touched before the menu
     * exists.
     */
    private lateinit var mMenuItemEdit: MenuItem

    override fun findToolbar(): Toolbar {
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.biz_exam_plan_activity_download)

        title = "离线课程"

        // Each extra is forced non-null. An Intent built by createIntent always carries all three,
        // with "" as the default.
        val downloadUrl = requireNotNull(intent).getStringExtra("key_download_url")!!
        val downloadTitle = requireNotNull(intent).getStringExtra("key_download_title")!!
        val courseId = requireNotNull(intent).getStringExtra("key_download_course_id")!!

        // bizName and localDir match DownloadFileHelper, so files fetched here can be found there
        // by title. timeOutTime is 25 * 60 * 60 = 90000. taskDeleteAction's flag sets canEdit
        // directly and hides the edit item when it is true.
        mDownloadHelper = DownloadListPresenter(
                this, // activity
                DownloadRequest(
                        bizName = ".tp_1",
                        localDir = ".tp_logs_1",
                        taskUrl = downloadUrl,
                        taskName = downloadTitle,
                        localFileName = downloadTitle,
                        timeOutTime = 25 * 60 * 60,
                        isOpenTimeout = true
                ),
                findViewById<ViewGroup>(R.id.download_layout)!!,
                { downloadEntity, downloadItemCurrent, itemId ->
                    // 链接过期后重新获取视频地址
                    TraceHelper.traceEvent("CourseDownloadActivity_ExamPlan", "${downloadItemCurrent.fileName} :  URL 已过期")
                    // The refreshed URLs arrive asynchronously and are applied to the same entity,
                    // extend field and itemId that were reported as expired.
                    fetchCourseVideoData(
                            courseId = courseId,
                            downloadEntity = downloadEntity,
                            downloadItemCurrent = downloadItemCurrent,
                            itemId = itemId
                    )
                },
                taskDeleteAction = {
                    mMenuItemEdit.isVisible = !it
                    canEdit = it
                },
                taskClickAction = { fileName, fileFullPath ->
                    startActivity(OfflineVideoActivity.newIntent(this, fileName, fileFullPath,true))
                }
        )

        // Android runs onCreate again when the activity is recreated, so this start is requested
        // each time.
        startService(Intent(this, DownloadEncryptService::class.java))

    }


    private fun fetchCourseVideoData(
            courseId: String,
            downloadEntity: DownloadEntity,
            downloadItemCurrent: DownloadExtendField,
            itemId: String
    ) {
        // Fetches the whole course by courseId and passes its videoUrls to resolveVideoUrls. The
        // subscription is tied to this activity through bindUntilDestroy.
        ExamPlanApiService.getInstance(this)
                .fetchMediaCourse(courseId)
                .bindUntilDestroy(this)
                .subscribeWithHandler({
                    mDownloadHelper.resolveVideoUrls(
                            downloadEntity = downloadEntity,
                            extendField = downloadItemCurrent,
                            itemId = itemId,
                            videoUrls = it.videoUrls
                    )
                    // The "updated" event is traced only after resolveVideoUrls returns.
                    TraceHelper.traceEvent("CourseDownloadActivity_ExamPlan", "${downloadItemCurrent.fileName} :  URL 已更新")
                })
    }


    override
    fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let {
            menuInflater.inflate(R.menu.biz_exam_plan_menu_download, menu)
            mMenuItemEdit = it.findItem(R.id.download_menu_edit)
            // The edit item is visible only when the presenter reports that its list is not empty.
            mMenuItemEdit.isVisible = !mDownloadHelper.isEmpty2
        }
        return true
    }

    override
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The edit item acts as a toggle. With canEdit true, a tap sets the title to 取消, shows
        // selection and clears canEdit (the Some branch). With canEdit false, the tap restores 编辑,
        // hides selection and sets canEdit back (the None branch).
        return item?.let {
            if (item.itemId == R.id.download_menu_edit) {
                val option = if (canEdit) {
                    mMenuItemEdit.title = "取消"
                    mDownloadHelper.showSelection()
                    canEdit = false
                    Some(Unit)
                } else {
                    None
                }
                when (option) {
                    is None -> {
                        mMenuItemEdit.title = "编辑"
                        mDownloadHelper.hideSelection()
                        canEdit = true
                    }
                    is Some -> option.value
                }
            }
            // The result always comes from super, even after the edit item has been handled.
            super.onOptionsItemSelected(item)
        } ?: false
    }

    override fun onBackPressed() {
        // While selection is shown, back leaves selection mode rather than closing the screen,
        // with the same steps as the None branch above.
        if (!canEdit) {
            mMenuItemEdit.title = "编辑"
            mDownloadHelper.hideSelection()
            canEdit = true
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's tasks are stopped on every destroy, including one caused by recreation.
        mDownloadHelper.stopAll()
    }

    @Download.onPre
    fun onPre(task: DownloadTask) {
        mDownloadHelper.onTaskStateChanged(task.downloadEntity)
    }

    @Download.onTaskStart
    fun onTaskStart(task: DownloadTask) {
        mDownloadHelper.onTaskStateChanged(task.downloadEntity)
    }

    @Download.onTaskResume
    fun onTaskResume(task: DownloadTask) {
        mDownloadHelper.onTaskStateChanged(task.downloadEntity)
    }

    @Download.onTaskRunning
    fun onTaskRunning(task: DownloadTask) {
        mDownloadHelper.onTaskStateChanged(task.downloadEntity)
    }

    @Download.onTaskStop
    fun onTaskStop(task: DownloadTask) {
        mDownloadHelper.onTaskStateChanged(task.downloadEntity)
    }

    @Download.onTaskFail
    fun onTaskFail(task: DownloadTask) {
        mDownloadHelper.onTaskStateChanged(task.downloadEntity)
    }

    @Download.onTaskCancel
    fun onTaskCancel(task: DownloadTask) {
        mDownloadHelper.onTaskStateChanged(task.downloadEntity)
    }


    @Download.onTaskComplete
    fun onTaskComplete(task: DownloadTask) {
        mDownloadHelper.onTaskStateChanged(task.downloadEntity)
    }


    companion object {

        /**
         * The "" defaults keep all three extras present, which the non-null checks in onCreate
         * depend on.
         */
        fun createIntent(context: Context, downloadUrl: String = "", title: String = "", courseId: String = ""): Intent {
            return Intent(context, DownloadVideoActivity::class.java).apply {
                putExtra("key_download_url", downloadUrl)
                putExtra("key_download_title", title)
                putExtra("key_download_course_id", courseId)
            }
        }

    }

}
