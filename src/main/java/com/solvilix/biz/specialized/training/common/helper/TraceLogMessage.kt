package com.solvilix.biz.specialized.training.common.helper

import com.solvilix.base.http.Model

/**
 * One trace record for the camp's log endpoint: the log's name and its fields.
 */
data class TraceLogMessage(
        val logName: String,
        val fields: Map<String, Any>
) : Model()
