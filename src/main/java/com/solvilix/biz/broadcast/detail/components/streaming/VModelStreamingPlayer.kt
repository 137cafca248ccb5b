/*
 * Holds the streaming player's values: status, cover URLs, stream URL, styled member count, base
 * amount and start time; only status is reassignable.
 */
package com.solvilix.biz.broadcast.detail.components.streaming

import android.text.SpannedString
import com.solvilix.base.http.Model
import com.solvilix.biz.broadcast.home.components.list.BroadcastStatus

data class VModelStreamingPlayer(
    var status: BroadcastStatus,
    val coverUrls: List<String>,
    val streamingUrl: String,
    val memberNum: SpannedString,
    val baseAmount: Int,
    val startTime: String): Model() {
}
