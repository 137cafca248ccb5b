/*
 * Data row for one live entry: its display texts, playback status and live URL.
 */
package com.solvilix.biz.exam.plan.live.components.list

data class VModelLiveItem(
        val title: String,
        val subTitle: String,
        val timeLabel: String,
        val liveStatus : LiveStatus,
        val liveUrl: String
) : VModelLiveBase()
