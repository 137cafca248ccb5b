package com.solvilix.biz.broadcast.home.components.list

/**
 * The rows of the broadcast list: its head, its tip and one row a broadcast.
 */
sealed class VModelBroadcastBase

object VModelBroadcastHead : VModelBroadcastBase()

object VModelBroadcastTip : VModelBroadcastBase()

data class VModelBroadcastItem(
    val id: String,
    val title: String,
    val timeLabel: String,
    val subTitle: String,
    val liveStatus: BroadcastStatus,
    val liveUrl: String,
    val courseVideoUrls: List<String>
) : VModelBroadcastBase()
