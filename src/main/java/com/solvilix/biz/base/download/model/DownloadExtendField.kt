package com.solvilix.biz.base.download.model

import com.solvilix.base.http.Model

/**
 * tp下载器extendField字段
 */

data class DownloadExtendField(
    var fileName: String,
    var isWaited: Boolean,
    var isFailed: Boolean,
    var isEncrypt: Boolean,
    var startTime: Long,
    var bizName: String
): Model()
