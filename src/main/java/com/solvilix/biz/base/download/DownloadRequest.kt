/*
 * Holds the settings for one download task as an immutable value; every field has a default, so
 * callers pass only the ones they need by name.
 */
package com.solvilix.biz.base.download

import com.solvilix.base.http.Model

data class DownloadRequest(
        val bizName: String = "",
        val localDir: String = "",
        val taskUrl: String = "",
        val taskName: String = "",
        val localFileName: String = "",
        val timeOutTime: Long = 0L,
        val isOpenTimeout: Boolean = true,
        val emptyLabel: String = "当前还未下载任何课程"
) : Model()
