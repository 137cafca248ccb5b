/*
 * Shows the download tasks of one DownloadRequest in a DownloadListView and keeps the rows in step
 * with a DownloadManager. Construction sets up the manager and queues the request's task, then
 * builds the view with its callbacks, then loads every stored task as a row. The order matters:
 * the view callbacks and loadDownloads both use the lateinit fields. The shared models list backs
 * the rows: view callbacks change it and forward to the manager, while onTaskStateChanged turns
 * entity state codes into row flags and saves two of them into the entity's JSON extension string.
 * Taps on a startable task past its timeout go to onTimeout instead of toggling it, and
 * resolveVideoUrls later restarts such a task under a new URL and key.
 */
package com.solvilix.biz.base.download

import android.content.Context
import android.view.ViewGroup
import android.widget.Toast
import com.arialyy.aria.core.download.DownloadEntity
import com.solvilix.base.http.Model
import com.solvilix.biz.base.download.components.download.DownloadListView
import com.solvilix.biz.base.download.components.download.model.VModelDownload
import com.solvilix.biz.base.download.downloader.AriaDownloader
import com.solvilix.biz.base.download.model.DownloadExtendField
import org.apache.commons.lang3.StringUtils
import java.io.File

/**
 * If onTimeout is null, a timed-out task is neither toggled nor reported. taskDeleteAction
 * receives whether the list is empty after a delete, and taskClickAction receives a file name and
 * a download path.
 */
internal class DownloadListPresenter(
    private val context: Context,
    private val request: DownloadRequest,
    parent: ViewGroup,
    private val onTimeout: ((DownloadEntity, DownloadExtendField, String) -> Unit)?,
    private val taskDeleteAction: (Boolean) -> Unit,
    private val taskClickAction: (String, String) -> Unit
) {

    /**
     * Both lateinit fields are assigned in init before any callback or load can read them.
     */
    private lateinit var downloadManager: DownloadManager
    private lateinit var downloadComponent: DownloadListView
    /**
     * Row view models, found by downloadId; after bulk changes the whole list is passed back to
     * the view through setDownloadList.
     */
    private val models = mutableListOf<VModelDownload>()
    val isEmpty2: Boolean
        get() = models.isEmpty()

    init {
        initDownloadManager(request)
        initComponent(parent)
        loadDownloads()
    }

    private fun initDownloadManager(request: DownloadRequest) {
        downloadManager = DownloadManager().apply {
            init(context, request.bizName, request.localDir)
            // The extension JSON stores the task name, three flags, the current time as startTime
            // and bizName. checkItemTimeout later measures the timeout from startTime.
            addTask(
                request.taskUrl, request.taskName,
                Model.toJson(
                    DownloadExtendField(
                        request.taskName, true, false, false,
                        System.currentTimeMillis(),
                        bizName = request.bizName
                    )
                )
            )
        }
    }

    private fun initComponent(parent: ViewGroup) {
        // Deleting goes to the manager first, then drops the matching rows locally, and then
        // reports whether any rows remain.
        downloadComponent = DownloadListView(
            context,
            parent,
            request.emptyLabel,
            deleteCallback = { downloadIds ->
                downloadManager.deleteTasks(downloadIds)
                models.removeAll { downloadIds.contains(it.downloadId) }
                taskDeleteAction(models.isEmpty())
            },
            clickCallback = { downloadId ->
                downloadManager.getTask(downloadId)?.let {
                    // The file name comes from the parsed extension JSON, not from the entity. An
                    // unknown id does nothing.
                    taskClickAction(Model.fromJson(it.str, DownloadExtendField::class.java).fileName, it.downloadPath)
                }
            },
            checkedCallback = { downloadId, isChecked ->
                findModel(downloadId)?.also { it.isSelected = isChecked }
            },
            toggleCallback = { downloadId ->
                checkItemTimeout(downloadId)
            }
        )
    }

    private fun loadDownloads() {
        models += downloadManager.getTasks().map {
            // A task counts as paused exactly when the manager calls it startable, and isStarted
            // is always the opposite.
            VModelDownload.fillViewModel(it).also { model ->
                model.isPaused = downloadManager.isTaskStartable(Model.toJson(it))
                model.isStarted = !model.isPaused
            }
        }
        downloadComponent.setDownloadList(models)
    }

    /**
     * This method, findModel and saveExtendFlags all lock on the presenter. Null entities and keys
     * with no row are ignored.
     */
    @Synchronized
    fun onTaskStateChanged(downloadEntity: DownloadEntity?) {
        downloadEntity ?: return
        findModel(downloadEntity.key)?.run {
            // Aria task state codes
            when (downloadEntity.state) {
                -1, 3 -> {
                    VModelDownload.fillViewModel(downloadEntity, this).also { view ->
                        view.isWaited = true
                        view.isStarted = false
                        view.isFailed = false
                        view.isPaused = downloadManager.isTaskStartable(Model.toJson(downloadEntity))
                        // The waited and failed flags are written into the entity so they last
                        // beyond this view model.
                        saveExtendFlags(downloadEntity, view.isWaited, view.isFailed)
                    }.also {
                        downloadComponent.updateDownload(it)
                    }
                }
                0 -> {
                    // Code 0 is treated as a failure. The user sees a retry toast and the row is
                    // flagged failed.
                    Toast.makeText(context, "下载失败,请稍后点击重试", Toast.LENGTH_SHORT).show()
                    VModelDownload.fillViewModel(downloadEntity, this).also { view ->
                        view.isWaited = false
                        view.isStarted = false
                        view.isFailed = true
                        view.isPaused = downloadManager.isTaskStartable(Model.toJson(downloadEntity))
                        saveExtendFlags(downloadEntity, view.isWaited, view.isFailed)
                    }.also {
                        downloadComponent.updateDownload(it)
                    }
                }
                1 -> {
                    VModelDownload.fillViewModel(downloadEntity, this).also { view ->
                        view.isWaited = false
                        view.isStarted = false
                        view.isFailed = false
                        view.isPaused = downloadManager.isTaskStartable(Model.toJson(downloadEntity))
                        saveExtendFlags(downloadEntity, view.isWaited, view.isFailed)
                    }.also {
                        // Unlike the other branches, code 1 refreshes the whole list instead of
                        // just this row.
                        downloadComponent.setDownloadList(models)
                    }
                }
                2 -> {
                    VModelDownload.fillViewModel(downloadEntity, this).also { view ->
                        view.isWaited = false
                        view.isStarted = false
                        view.isFailed = false
                        view.isPaused = downloadManager.isTaskStartable(Model.toJson(downloadEntity))
                        saveExtendFlags(downloadEntity, view.isWaited, view.isFailed)
                    }.also {
                        downloadComponent.updateDownload(it)
                    }
                }
                // Codes 4, 5 and 6 are the only ones that set isStarted.
                4, 5, 6 -> {
                    VModelDownload.fillViewModel(downloadEntity, this).also { view ->
                        view.isWaited = false
                        view.isStarted = true
                        view.isFailed = false
                        view.isPaused = downloadManager.isTaskStartable(Model.toJson(downloadEntity))
                        saveExtendFlags(downloadEntity, view.isWaited, view.isFailed)
                    }.also {
                        downloadComponent.updateDownload(it)
                    }
                }
            }
        }
    }

    /**
     * Example: startTime 1000, timeOutTime 5000, now 7000 gives 6000 > 5000. If the task is
     * startable and timeouts are on, onTimeout runs; otherwise the task is toggled.
     */
    private fun checkItemTimeout(downloadId: String) {
        downloadManager.getTask(downloadId)?.also { entity ->
            val field = Model.fromJson(entity.str, DownloadExtendField::class.java)
            if (downloadManager.isTaskStartable(Model.toJson(entity)) && request.isOpenTimeout &&
                System.currentTimeMillis() - field.startTime > request.timeOutTime
            ) {
                onTimeout?.invoke(entity, field, downloadId)
            } else {
                downloadManager.toggleTask(downloadId)
            }
        }
    }

    /**
     * itemId is the row's current id. Only the first URL is used, and an empty list leaves
     * everything unchanged. The entity is updated first, then the row and view key are renamed to
     * the entity's key, and only then is the task toggled, so the rows can still be found by the
     * key.
     */
    fun resolveVideoUrls(downloadEntity: DownloadEntity, extendField: DownloadExtendField, itemId: String, videoUrls: List<String>) {
        if (videoUrls.isNotEmpty()) {
            updateEntityUrl(downloadEntity, extendField, videoUrls[0])
            setDownloadId(itemId, downloadEntity.key)
            downloadComponent.renameKey(itemId, downloadEntity.key)
            downloadManager.toggleTask(downloadEntity.key)
        }
    }

    /**
     * Selection state is cleared on both show and hide, so no stale checks carry over.
     */
    fun showSelection() {
        models.forEach {
            it.isSelectVisible = true
            it.isSelected = false
        }
        downloadComponent.showBottomBar()
        downloadComponent.setDownloadList(models)
    }

    fun hideSelection() {
        models.forEach {
            it.isSelectVisible = false
            it.isSelected = false
        }
        downloadComponent.hideBottomBar()
        downloadComponent.setDownloadList(models)
    }

    /**
     * Releases the manager; nothing here re-creates it.
     */
    fun stopAll() {
        downloadManager.release()
    }

    /**
     * Returns null and changes nothing when no row has oldId.
     */
    private fun setDownloadId(oldId: String, newId: String) = findModel(oldId)?.let { it.downloadId = newId }

    private fun updateEntityUrl(downloadEntity: DownloadEntity, extendField: DownloadExtendField, newHttpUrl: String) {
        downloadEntity.apply {
            // Resetting startTime restarts the timeout window for the new URL.
            extendField.startTime = System.currentTimeMillis()
            str = Model.toJson(extendField)
            url = newHttpUrl
            update()
        }
    }

    @Synchronized
    private fun findModel(downloadId: String) = models.find {
        StringUtils.equals(it.downloadId, downloadId)
    }

    @Synchronized
    private fun saveExtendFlags(entity: DownloadEntity, waited: Boolean, failed: Boolean) {
        // Reads the stored JSON again and changes only the two flags, so the other extension
        // fields are kept before update() saves the entity.
        Model.fromJson(entity.str, DownloadExtendField::class.java).apply {
            this.isWaited = waited
            this.isFailed = failed
        }.also {
            entity.str = Model.toJson(it)
            entity.update()
        }
    }

    companion object {

        /**
         * The directory is the external files dir for bizName, then localDir, with a trailing
         * slash. getLocalFile below builds the same path.
         */
        fun isDownloaded(context: Context, request: DownloadRequest): Boolean =
            AriaDownloader.isFileDownloaded(context, "${context.getExternalFilesDir(request.bizName)}/${request.localDir}/", request.localFileName)

        fun getLocalFile(context: Context, request: DownloadRequest): File =
            AriaDownloader.getDownloadFile("${context.getExternalFilesDir(request.bizName)}/${request.localDir}/", request.localFileName)
    }
}
