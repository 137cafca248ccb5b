/*
 * Maps a network BroadcastWrapper to list view models and converts broadcast statuses to and from
 * integer codes. Each object becomes one VModelBroadcastItem with a date label, a time range and a
 * mapped status.
 */
package com.solvilix.biz.broadcast.home.mapper

import com.solvilix.biz.base.ktx.convertDateString
import com.solvilix.biz.broadcast.common.api.model.BroadcastWrapper
import com.solvilix.biz.broadcast.home.components.list.BroadcastStatus
import com.solvilix.biz.broadcast.home.components.list.BroadcastStatus.*
import com.solvilix.biz.broadcast.home.components.list.VModelBroadcastItem
import java.util.Date
import java.util.Locale

/**
 * 网络数据映射为 VModel
 */
fun BroadcastWrapper.toViewModels(): List<VModelBroadcastItem> {
  return objects.map {
    return@map VModelBroadcastItem(
        it.id,
        it.title,
        formatDateLabel(it.startDatetime),
        formatTimeRange(it.startDatetime, it.endDatetime),
        toBroadcastStatus(it.status),
        it.liveUrl,
        it.courseVideoUrls
    )
  }
}

private fun formatDateLabel(dateStr: String): String {
  return Date().convertDateString(applyPattern = "- MMM.dd EEEE -", dateStr = dateStr,
      locale = Locale.ENGLISH)
}

private fun formatTimeRange(dateStart: String, dateEnd: String): String {
  // Only the second space-separated part of the formatted end string is appended; a formatted end
  // of "A B" adds just "B".
  return Date().convertDateString(
      dateStr = dateStart) + "-" + Date().convertDateString(
      dateStr = dateEnd).split(" ")[1]
}

fun toBroadcastStatus(status: Int): BroadcastStatus {
  return when (status) {
    0 -> WAITING
    1 -> INCOMING
    2 -> STREAMING
    3 -> UPLOADING
    4 -> REVIEWING
    else -> OFFLINE
  }
}

/**
 * Reverses toBroadcastStatus for codes 0 to 4. A code such as 7 maps to OFFLINE and then to 5, so
 * codes outside that range do not round-trip.
 */
fun toStatusCode(status: BroadcastStatus): Int {
  return when (status) {
    WAITING -> 0
    INCOMING -> 1
    STREAMING -> 2
    UPLOADING -> 3
    REVIEWING -> 4
    else -> 5
  }
}
