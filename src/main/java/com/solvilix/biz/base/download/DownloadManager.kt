/*
 * Manages one business's downloads in its own folder under the app's external files area,
 * delegating to the Aria-backed downloader held by a private DownloaderProvider. init must run
 * first because it sets the lateinit path, name and provider, and it then prunes stale tasks and
 * orphan files. After release unregisters the downloader, every call that reaches it throws. A
 * task belongs to this business only when its extend-field JSON carries a bizName equal to
 * mBizName.
 */
package com.solvilix.biz.base.download

import android.content.Context
import com.arialyy.aria.core.download.DownloadEntity
import com.solvilix.base.http.Model
import com.solvilix.biz.base.download.DownloaderProvider.Companion.KEY_DOWNLOADER_ARIA
import com.solvilix.biz.base.download.downloader.AriaDownloader
import com.solvilix.biz.base.download.model.DownloadExtendField
import com.solvilix.biz.common.utils.md5
import org.apache.commons.lang3.StringUtils
import java.io.File

class DownloadManager {

    private lateinit var mDownloaderProvider: DownloaderProvider
    private lateinit var mDownloadPath: String
    private lateinit var mBizName: String

    fun init(context: Context, bizName: String, localDir: String) {
        this.mBizName = bizName
        // getExternalFilesDir(bizName) names the business subfolder, and the trailing slash
        // matters because file paths are built by joining this string directly with the file name.
        mDownloadPath = "${context.getExternalFilesDir(bizName)}/$localDir/"
        mDownloaderProvider = DownloaderProvider().also {
            it.register(context, KEY_DOWNLOADER_ARIA)
        }
        removeStaleFiles(mDownloadPath)
    }

    /**
     * 重复添加下载任务将被忽略,每一个任务均对应一个[DownloadExtendField]
     * @param taskUrl 下载该任务的文件
     * @param taskName 该任务的文件名 当一个任务成功且文件存在不会重复添加该任务,下载文件存放路径为[mDownloadPath]
     * @param extendFieldJson 扩展字段的json
     */
    fun addTask(
        taskUrl: String,
        taskName: String,
        extendFieldJson: String
    ) {
        if (taskUrl.isBlank() || taskName.isBlank()) return
        // Skips the task when the md5-named file already exists here or when any Aria task, of any
        // business, already has an extend field with the same fileName. For this to catch repeats,
        // the caller's extendFieldJson should carry fileName equal to taskName.
        if (!downloader.isTaskAvailable(mDownloadPath, taskName)) return
        downloader.addTask(taskUrl, mDownloadPath, taskName, extendFieldJson)
    }

    private val downloader: AriaDownloader
        get() = mDownloaderProvider.getDownloader(KEY_DOWNLOADER_ARIA) as AriaDownloader

    private fun removeStaleFiles(root: String) {
        val fileNames = listFileNames(root)
        val taskFileNames = taskFileNames
        //下载中的任务且已删除文件 则 删除下载任务
        getTasks().forEach {
            val extendField = Model.fromJson(it.str, DownloadExtendField::class.java)
            // Cancels this business's tasks whose md5-named file is gone from the directory, but
            // only those that already made progress and are not waiting.
            if (!fileNames.contains(extendField.fileName.md5) &&
                it.currentProgress > 0 &&
                !extendField.isWaited
            ) {
                downloader.cancelTask(Model.toJson(it))
            }
        }
        //任务已删除 则 删除文件
        listFileNames(root).map { File(root + it) }.forEach {
            // Then deletes each file in the directory whose name matches no task's md5 file name,
            // using the name list taken before the cancellations above.
            if (!taskFileNames.contains(it.name) && it.exists()) {
                it.delete()
            }
        }
    }

    private val taskFileNames: List<String>
        get() = getTasks()
            .map { Model.fromJson(it.str, DownloadExtendField::class.java) }
            .map { it.fileName.md5 }

    private fun listFileNames(root: String): List<String> {
        val dirFile = File(root)
        return if (dirFile.exists() && dirFile.isDirectory) {
            dirFile
                .list()
                .toList()
        } else {
            mutableListOf()
        }
    }


    fun toggleTask(taskId: String) {
        getTasks().filter {
            StringUtils.equals(taskId, it.key)
        }.forEach {
            val taskEntityJson = Model.toJson(it)
            if (downloader.isTaskIdle(taskEntityJson)) {
                downloader.startTask(taskEntityJson)
            } else {
                downloader.stopTask(taskEntityJson)
            }
        }
    }


    fun deleteTasks(taskIds: List<String>) {
        getTasks()
            .filter {
                // Only matching tasks whose file still exists are cancelled and deleted; a
                // matching task with no file stays in Aria.
                taskIds.contains(it.key) &&
                        File(it.downloadPath).exists()
            }
            .map {
                downloader.cancelTask(Model.toJson(it))
                File(it.downloadPath)
            }
            .forEach { it.delete() }

    }

    /**
     * Searches all Aria tasks, not only this business's.
     */
    fun getTask(taskId: String): DownloadEntity? {
        return downloader.findTask(taskId)
    }

    fun getTasks(): List<DownloadEntity> {
        return downloader.downloadEntities.filter {
            Model.fromJson(it.str, DownloadExtendField::class.java).bizName == mBizName
        }
    }

    fun isTaskStartable(taskEntityJson: String): Boolean {
        return downloader.isTaskIdle(taskEntityJson)
    }

    fun release() {
        mDownloaderProvider.unregister(KEY_DOWNLOADER_ARIA)
    }

}
