package com.solvilix.biz.broadcast.detail.components.announcement

import com.solvilix.base.http.Model

/**
 * Holds the key written to on close, the banner text and the initial visibility.
 */
data class VModelAnnouncement(val spKey: String, val desc: String, val isVisible: Boolean) : Model()
