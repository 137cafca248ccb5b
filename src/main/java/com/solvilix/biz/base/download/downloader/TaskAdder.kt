/*
 * Contract for queuing a download, where every parameter has a default value.
 */
package com.solvilix.biz.base.download.downloader

interface TaskAdder {
    fun addTask(
        taskUrl: String = "",
        pathDir: String = "",
        fileName: String = "",
        extendFieldJson: String = "",
        hashFileName: Boolean = true
    )

}
