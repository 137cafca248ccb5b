/*
 * Turns a download library's DownloadEntity into a VModelDownload for display. fillViewModel
 * parses the entity's JSON extension field to get the file name and the waiting and failed flags.
 * It formats the current and total sizes into one progress label, then copies the key, the byte
 * counts and the completion flag.
 */
package com.solvilix.biz.base.download.components.download.model

import com.arialyy.aria.core.download.DownloadEntity
import com.solvilix.base.http.Model
import com.solvilix.biz.base.download.model.DownloadExtendField
import com.solvilix.biz.base.ktx.formatSize

/**
 * 下载项 view model
 *
 */
class VModelDownload : Model() {

    var labelTitle: String = ""
    var labelProgress: String = ""
    var isStarted: Boolean = false
    var isPaused: Boolean = false
    var isFailed: Boolean = false
    var isFinished: Boolean = false
    var isWaited: Boolean = false
    var isSelectVisible: Boolean = false
    var isSelected: Boolean = false
    var downloadId: String = ""
    var progress: Long = 0L
    var max: Long = 0L

    companion object {
        /**
         * Fills the passed instance, so an existing view model can be refreshed in place.
         * isStarted, isPaused, isSelectVisible and isSelected are never assigned here and keep
         * whatever value the instance already had.
         */
        fun fillViewModel(dataModel: DownloadEntity, viewModel: VModelDownload = VModelDownload()): VModelDownload {
            // 扩展字段以 JSON 形式存放在 str 中
            val extendField = Model.fromJson(dataModel.str, DownloadExtendField::class.java)
            viewModel.labelTitle = extendField.fileName
            viewModel.labelProgress = "${formatSize(dataModel.currentProgress.toDouble())}/${formatSize(dataModel.fileSize.toDouble())}"
            viewModel.progress = dataModel.currentProgress
            viewModel.max = dataModel.fileSize
            viewModel.downloadId = dataModel.key
            viewModel.isFinished = dataModel.isComplete
            viewModel.isWaited = extendField.isWaited
            viewModel.isFailed = extendField.isFailed
            return viewModel
        }
    }
}
