/*
 * Hosts a course's video download list. onCreate reads the URL, title and course id from the
 * intent, builds a DownloadRequest and passes it with a layout to DownloadListPresenter. The
 * presenter calls back to refetch expired URLs, to toggle the edit item and to open finished files
 * in OfflineVideoActivity. Aria state callbacks each pass the task's entity to the presenter. The
 * edit menu item and the Back key switch the presenter between selection and normal mode, tracked
 * by canEdit, and onDestroy calls the presenter's stopAll.
 */
package com.solvilix.biz.course.download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout

import com.arialyy.annotations.Download
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.download.DownloadTask
import com.solvilix.bay.lib.core.ServiceRegistry
import com.solvilix.biz.base.download.DownloadListPresenter
import com.solvilix.biz.base.download.DownloadRequest
import com.solvilix.biz.base.download.model.DownloadExtendField
import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.solvilix.biz.base.ktx.bindUntilDestroy
import com.solvilix.biz.base.ktx.subscribeWithHandler
import com.solvilix.biz.base.video.OfflineVideoActivity
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.course.R
import com.solvilix.biz.misc.image.TraceHelper
import com.solvilix.biz.video.sdk.VideoSdkService

/**
 * 专项课的视频下载页面
 */
class DownloadVideoActivity : BizActivity() {

    /**
     * True in normal mode and false while the presenter shows its selection. onOptionsItemSelected
     * and onBackPressed flip it together with the menu title.
     */
    private var canEdit = true
    /**
     * Assigned only in onCreateOptionsMenu. The presenter's visibility callback and onBackPressed
     * may read it, so they need the menu to exist first.
     */
    private lateinit var mMenuItemEdit: MenuItem
    private lateinit var mDownloadHelper: DownloadListPresenter

    override fun findToolbar(): Toolbar {
        return findViewById<Toolbar>(R.id.toolbar_white)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.biz_course_activity_download_video)
        title = "专项课下载"

        // Each !! throws if its extra is missing. createIntent puts all three keys.
        val url = requireNotNull(intent).getStringExtra("key_download_url")!!
        val title = requireNotNull(intent).getStringExtra("key_download_title")!!
        val courseId = requireNotNull(intent).getStringExtra("key_download_course_id")!!

        // The first two values match those in LocalDownloadHelper, so both build requests from the
        // same pair.
        val request = DownloadRequest(
            ".course",
            ".course_logs_1",
            url,
            title,
            title,
            90 * 1000L,
            true
        )
        mDownloadHelper = DownloadListPresenter(this,
            request,
            findViewById<LinearLayout>(R.id.download_layout)!!,
            { downloadEntity, field, fileId ->
                TraceHelper.traceEvent("DownloadVideoActivity_SpecialCourse", "${field.fileName} :  URL 已过期")
                // The presenter calls this with the entity, its extra field and the file id. After
                // the expiry trace, the course's video URLs are fetched again to resolve them.
                fetchCourseVideoData(courseId, downloadEntity, field, fileId)
            },
            { canEdit ->
                mMenuItemEdit.isVisible = !canEdit
                // The edit item is shown only when the presenter passes false, and that same value
                // becomes canEdit.
                this.canEdit = canEdit
            },
            { videoTitle, filePath ->
                startActivity(
                    OfflineVideoActivity.newIntent(
                        this,
                        videoTitle,
                        filePath,
                        true
                    )
                )
            }
        )
        startService(Intent(this, DownloadEncryptService::class.java))
    }

    private fun fetchCourseVideoData(
        courseId: String,
        downloadEntity: DownloadEntity,
        field: DownloadExtendField,
        fileId: String
    ) {
        // If no VideoSdkService is registered, the safe call skips the block and no refetch
        // happens.
        ServiceRegistry.getInstance().get(VideoSdkService::class.java)?.run {
            // bindUntilDestroy ties the fetch to this activity's lifetime. On success, the
            // academy's videoUrls go to the presenter for the same entity, field and file id.
            fetchAcademy(this@DownloadVideoActivity, courseId)
                .bindUntilDestroy(this@DownloadVideoActivity)
                .subscribeWithHandler({ academy ->
                    mDownloadHelper.resolveVideoUrls(downloadEntity, field, fileId, academy.videoUrls)
                    TraceHelper.traceEvent("DownloadVideoActivity_SpecialCourse", "${field.fileName} :  URL 已更新")
                })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            menuInflater.inflate(R.menu.biz_course_meun_download, menu)
            mMenuItemEdit = menu.findItem(R.id.download_menu_edit)
            // The edit item starts visible only when the presenter's isEmpty2 is false.
            mMenuItemEdit.isVisible = !mDownloadHelper.isEmpty2
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item?.let {
            if (it.itemId == R.id.download_menu_edit) {
                // Toggle: in normal mode a tap retitles the item to 取消, shows the selection and
                // yields Some, which the when ignores. In selection mode the tap yields None,
                // which restores 编辑, hides the selection and resets canEdit. Example: tap once to
                // select, tap again to return.
                val result = if (canEdit) {
                    mMenuItemEdit.title = "取消"
                    mDownloadHelper.showSelection()
                    canEdit = false
                    Some(Unit)
                } else {
                    None
                }
                when (result) {
                    is None -> {
                        mMenuItemEdit.title = "编辑"
                        mDownloadHelper.hideSelection()
                        canEdit = true
                    }
                    is Some<*> -> result.value
                }
            }
            // Every item, edit or not, still reaches the base handler.
            return super.onOptionsItemSelected(it)
        }
        return false
    }

    override fun onBackPressed() {
        // While selecting, Back only leaves selection mode, matching the None branch above.
        // Otherwise it closes the page.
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
        // The presenter's stopAll runs after the base teardown.
        mDownloadHelper.stopAll()
    }

    companion object {
        /**
         * These keys must stay identical to the ones read in onCreate.
         */
        fun createIntent(context: Context, downloadUrl: String, title: String, courseId: String): Intent {
            val intent = Intent(context, DownloadVideoActivity::class.java)
            intent.putExtra("key_download_url", downloadUrl)
            intent.putExtra("key_download_title", title)
            intent.putExtra("key_download_course_id", courseId)
            return intent
        }
    }

    /**
     * Each Aria state callback below is reached through
     * DownloadVideoActivity$$DownloadListenerProxy and hands the presenter only the task's
     * DownloadEntity.
     */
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

}
