package com.solvilix.biz.broadcast.common.api.model

import com.solvilix.base.http.Model

/**
 * The words a chat message may not hold (preparation/lc/sensitive_words).
 */
data class SensitiveWords(val objects: List<String> = emptyList()) : Model()
