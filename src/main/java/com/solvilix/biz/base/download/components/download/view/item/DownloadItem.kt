/*
 * Holds one row of the download list as plain mutable fields. fillItem copies every field of a
 * VModelDownload onto a new or given DownloadItem, and DownloadItemBinder reads only these fields.
 * A freshly built item counts as waiting, with max 100.
 */
package com.solvilix.biz.base.download.components.download.view.item

import com.solvilix.biz.base.download.components.download.model.VModelDownload

/**
 * 下载队列的列表项数据
 *
 */
class DownloadItem : DownloadItemBase() {

    var title: String = ""
    var progressLabel: String = ""
    var progress: Long = 0L
    var max: Long = 100L
    var downloadId: String = ""
    var failed = false
    var finished = false
    var started = false
    var paused = false
    var waited = true
    var selectVisible = false
    var selected = false

    companion object DownloadItemMapper {

        /**
         * Passing an existing item updates that same object instead of creating a new one.
         */
        fun fillItem(viewModel: VModelDownload, dataItem: DownloadItem = DownloadItem()): DownloadItem {
            dataItem.title = viewModel.labelTitle
            dataItem.progressLabel = viewModel.labelProgress
            dataItem.failed = viewModel.isFailed
            dataItem.finished = viewModel.isFinished
            dataItem.paused = viewModel.isPaused
            dataItem.waited = viewModel.isWaited
            dataItem.started = viewModel.isStarted
            dataItem.progress = viewModel.progress
            dataItem.max = viewModel.max
            dataItem.selectVisible = viewModel.isSelectVisible
            dataItem.selected = viewModel.isSelected
            dataItem.downloadId = viewModel.downloadId
            return dataItem
        }

    }
}
