/*
 * Wraps the Aria download library. The companion answers file and completion checks without an
 * instance, while an instance, once init registers it with Aria, queues, starts, stops, cancels
 * and finds tasks. Tasks travel as DownloadEntity JSON, which is rebuilt with Model.fromJson
 * before Aria loads it, and blank JSON is ignored. Each task's extend field is DownloadExtendField
 * JSON whose fileName is the raw name, while the file on disk is named by its md5 unless
 * hashFileName is false.
 */
package com.solvilix.biz.base.download.downloader

import android.content.Context
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.solvilix.base.http.Model
import com.solvilix.biz.base.download.model.DownloadExtendField
import com.solvilix.biz.common.utils.md5
import org.apache.commons.lang3.StringUtils
import java.io.File

class AriaDownloader : TaskAvailabilityChecker {
    companion object {
        /**
         * @param fileName 不要对fileName进行md5
         * @param hashFileName 是否对下载文件名进行md5
         */
        fun isFileDownloaded(
            context: Context,
            pathDir: String,
            fileName: String,
            hashFileName: Boolean = true
        ): Boolean {
            // True only when the file exists and some completed Aria task, of any business,
            // records the same raw fileName.
            return fileExists(pathDir, fileName, hashFileName) &&
                    hasCompletedTask(context, fileName)
        }

        /**
         * @param hashFileName 是否对fileName进行md5
         * @param fileName 不要对fileName进行md5
         */
        fun fileExists(
            pathDir: String,
            fileName: String,
            hashFileName: Boolean
        ): Boolean {
            return getDownloadFile(pathDir, fileName, hashFileName).exists()
        }

        private fun hasCompletedTask(context: Context, fileName: String): Boolean {
            Aria.download(context).totalTaskList.filterIsInstance<DownloadEntity>().forEach {
                if (StringUtils.equals(
                        Model.fromJson(it.str, DownloadExtendField::class.java).fileName,
                        fileName
                    ) &&
                    it.isComplete
                ) {
                    return true
                }
            }
            return false
        }

        fun getDownloadFile(
            pathDir: String,
            fileName: String,
            hashFileName: Boolean = true
        ): File {
            // pathDir is joined without a separator, so it must end with one: pathDir "/d/",
            // fileName "a.apk" and hashFileName false give /d/a.apk.
            val name: String = if (hashFileName) {
                fileName.md5
            } else {
                fileName
            }
            return File("$pathDir$name")
        }

    }

    /**
     * Set by init; any instance method that touches Aria fails if it runs before init.
     */
    private lateinit var mContext: Context

    fun init(context: Context) {
        this.mContext = context
        Aria.download(context).register()
    }

    override fun addTask(
        taskUrl: String,
        pathDir: String,
        fileName: String,
        extendFieldJson: String,
        hashFileName: Boolean
    ) {
        // Builds the output path the same way as getDownloadFile, so fileExists and
        // isTaskAvailable check the same file that Aria writes.
        Aria.download(mContext).load(taskUrl)
            .setDownloadPath("$pathDir${if (hashFileName) fileName.md5 else fileName}")
            .setExtendField(extendFieldJson)
            .start()
    }

    fun startTask(taskEntityJson: String) {
        if (taskEntityJson.isNotBlank()) {
            Aria.download(mContext).load(Model.fromJson(taskEntityJson, DownloadEntity::class.java)).start()
        }
    }

    fun stopTask(taskEntityJson: String) {
        if (taskEntityJson.isNotBlank()) {
            Aria.download(mContext).load(Model.fromJson(taskEntityJson, DownloadEntity::class.java)).stop()
        }
    }


    fun cancelTask(taskEntityJson: String) {
        if (taskEntityJson.isNotBlank()) {
            Aria.download(mContext).load(Model.fromJson(taskEntityJson, DownloadEntity::class.java)).cancel()
        }
    }

    /**
     * Holds every Aria task across all businesses and is read again from Aria on each access.
     */
    val downloadEntities: List<DownloadEntity>
        get() =
            Aria.download(mContext).totalTaskList.filterIsInstance<DownloadEntity>()

    fun findTask(taskId: String): DownloadEntity? {
        return downloadEntities.find {
            StringUtils.equals(taskId, it.key)
        }
    }

    override fun isTaskAvailable(
        pathDir: String,
        fileName: String,
        hashFileName: Boolean
    ): Boolean {
        // A file name is available only when the target file does not exist and no task of any
        // state already uses that raw fileName. A task whose file was deleted therefore still
        // blocks adding the name again.
        return !fileExists(pathDir, fileName, hashFileName) && !isFileNameTaken(fileName)
    }


    fun isFileNameTaken(fileName: String): Boolean {
        Aria.download(mContext).totalTaskList.filterIsInstance<DownloadEntity>().forEach {
            if (StringUtils.equals(
                    Model.fromJson(it.str, DownloadExtendField::class.java).fileName,
                    fileName
                )
            ) {
                return true
            }
        }
        return false
    }


    fun isTaskIdle(taskEntityJson: String): Boolean {
        // Idle means Aria does not report the rebuilt task as downloading; blank JSON returns
        // false.
        return if ((taskEntityJson.isNotBlank())) {
            val downloadEntity = Model.fromJson(taskEntityJson, DownloadEntity::class.java)
            !Aria.download(mContext).load(downloadEntity).isDownloading
        } else {
            false
        }
    }


}
