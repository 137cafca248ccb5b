/*
 * Runs as a started service that is subscribed to the Aria downloader for its lifetime and handles
 * task lifecycle events. Each event parses the task's JSON extra into a DownloadExtendField to get
 * the file name for tracing. While a task runs, an isEncrypt flag in that JSON is kept in step
 * with progress and saved back to the entity. Cancel and completion are announced by local
 * broadcast, and after each completion the service stops itself once every task is complete.
 */
package com.solvilix.biz.course.download

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.support.v4.content.LocalBroadcastManager
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.download.DownloadTask
import com.solvilix.base.http.Model
import com.solvilix.biz.base.download.model.DownloadExtendField
import com.solvilix.biz.base.ktx.encryptFile
import com.solvilix.biz.misc.image.TraceHelper
import java.io.File

/**
 * @desc         负责监听具体下载任务
 */
class DownloadEncryptService : Service() {

    @Download.onTaskStart
    fun onTaskStart(task: DownloadTask) {
        val downloadExtendField = Model.fromJson(task.downloadEntity.str, DownloadExtendField::class.java)
        TraceHelper.traceEvent(TAG, "task start in service: ${downloadExtendField.fileName}")
    }

    @Download.onTaskStop
    fun onTaskStop(task: DownloadTask) {
        val downloadExtendField = Model.fromJson(task.downloadEntity.str, DownloadExtendField::class.java)
        TraceHelper.traceEvent(TAG, "task stop in service: ${downloadExtendField.fileName}")
    }

    override fun onCreate() {
        super.onCreate()
        TraceHelper.traceEvent(TAG, "service create, register downloader in service")
        // Registering lets Aria deliver the @Download callbacks to this instance; the unRegister
        // in onDestroy ends that delivery.
        Aria.download(this).register()
    }

    /**
     * Binding is not supported, so the service can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        Aria.download(this).unRegister()
        TraceHelper.traceEvent(TAG, "unregister downloader in service")
    }

    @Download.onTaskCancel
    fun onTaskCancel(task: DownloadTask) {
        val downloadExtendField = Model.fromJson(task.downloadEntity.str, DownloadExtendField::class.java)
        TraceHelper.traceEvent(TAG, "task cancel in service: ${downloadExtendField.fileName}")
        // Cancel uses the same action as completion with completed set to false, so receivers tell
        // the two apart by that extra.
        val intent = Intent(ACTION_DOWNLOAD)
        intent.putExtra(KEY_DOWNLOAD_COMPLETED, false)
        intent.putExtra(KEY_DOWNLOAD_ITEM_NAME, Model.fromJson(task.downloadEntity.str, DownloadExtendField::class.java).fileName)
        LocalBroadcastManager.getInstance(this@DownloadEncryptService).sendBroadcast(intent)
    }

    @Download.onTaskFail
    fun onTaskFail(task: DownloadTask) {
        val downloadExtendField = Model.fromJson(task.downloadEntity.str, DownloadExtendField::class.java)
        TraceHelper.traceEvent(TAG, "task fail in service: ${downloadExtendField.fileName}")
    }

    @Download.onTaskRunning
    fun onTaskRunning(task: DownloadTask) {
        syncEncryptFlag(task.downloadEntity)
    }

    @Download.onTaskComplete
    fun onTaskComplete(task: DownloadTask) {
        val downloadExtendField = Model.fromJson(task.downloadEntity.str, DownloadExtendField::class.java)
        TraceHelper.traceEvent(TAG, "task complete in service: ${downloadExtendField.fileName}")

        val intent = Intent(ACTION_DOWNLOAD)
        intent.putExtra(KEY_DOWNLOAD_COMPLETED, true)
        intent.putExtra(KEY_DOWNLOAD_ITEM_NAME, Model.fromJson(task.downloadEntity.str, DownloadExtendField::class.java).fileName)
        LocalBroadcastManager.getInstance(this@DownloadEncryptService).sendBroadcast(intent)
        // This check runs after the broadcast, so receivers hear about this completion even when
        // it is the last one.
        stopIfAllFinished()
    }

    /**
     * 如果所有下载任务都已完成, 则停止服务, 这个方法是线程安全的
     */
    @Synchronized
    private fun stopIfAllFinished() {
        // Only DownloadEntity items that report complete are counted. With three tasks and two
        // complete, 2 < 3 keeps the service running; when the third completes, 3 >= 3 stops it. An
        // empty task list gives 0 >= 0, which also stops it.
        val downloadList = Aria.download(this@DownloadEncryptService)
                .totalTaskList
                .filter {
                    it is DownloadEntity && it.isComplete
                }
        if (downloadList.size >= Aria.download(this).totalTaskList.size) {
            stopSelf()
            TraceHelper.traceEvent(TAG, "all task is finished , stopSelf service ")
        }
    }

    /**
     * 根据下载进度同步文件的加密标记, 这个方法是线程安全的
     */
    @Synchronized
    private fun syncEncryptFlag(downloadEntity: DownloadEntity?) {
        // Both private helpers lock this service instance, so syncing the flag and checking for
        // completion never overlap. A null entity is skipped. The two branches below are
        // exclusive: one needs progress below a quarter of fileSize, the other at or above it.
        downloadEntity?.let {
            val downloadExtendField = Model.fromJson(it.str, DownloadExtendField::class.java)
            // This uses integer division, so for fileSize 1000 the threshold is 250; progress 100
            // with isEncrypt true clears the flag and saves the JSON through update().
            if (it.currentProgress < it.fileSize/4 && downloadExtendField.isEncrypt) { // 下载进度小于文件大小的四分之一, 但标记为已加密
                TraceHelper.traceEvent(TAG, "reset encrypt flag  in service: ${downloadExtendField.fileName}")
                downloadExtendField.isEncrypt = false // 重置状态
                it.str = Model.toJson(downloadExtendField)
                it.update()
            }
            // fileExists is checked last, so encryptFile runs only after, say, progress 300 of
            // 1000 passes the threshold while the flag is false; if it returns false, the flag
            // stays false and the next running callback tries again.
            if (it.currentProgress >= it.fileSize/4 && !downloadExtendField.isEncrypt && fileExists(it.downloadPath)) { // 下载进度达到文件大小的四分之一且尚未加密时, 加密文件并更新标记
                TraceHelper.traceEvent(TAG, "task encrypt success in service: ${downloadExtendField.fileName}")
                downloadExtendField.isEncrypt = true
                it.str = Model.toJson(downloadExtendField)
                it.update()
            }
        }
    }

    /**
     * Returns the Boolean result of encryptFile for the path, and false for a null path.
     */
    private fun fileExists(filePath: String?): Boolean = filePath?.let {
        File(filePath).encryptFile()
    }?:false

    companion object {
        private const val TAG = "DownloadEncryptService_SpecialCourse"
        private const val ACTION_DOWNLOAD = "DownloadAction"
        private const val KEY_DOWNLOAD_COMPLETED = "key_download_completed"
        private const val KEY_DOWNLOAD_ITEM_NAME = "key_download_item_name"
    }
}
