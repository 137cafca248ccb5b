/*
 * Derives the countdown model from the player's start time. It takes the milliseconds left until
 * startTime, splits them into hour, minute and second text, and shows the timer only when the
 * status is INCOMING. The raw milliseconds become countDownMill, which the view truncates to whole
 * seconds.
 */
package com.solvilix.biz.broadcast.detail.filters

import com.solvilix.biz.base.ktx.millisUntil
import com.solvilix.biz.base.ktx.splitTimeFields
import com.solvilix.biz.broadcast.detail.components.streaming.VModelStreamingPlayer
import com.solvilix.biz.broadcast.detail.components.timer.VModelCountTimer
import com.solvilix.biz.broadcast.home.components.list.BroadcastStatus

fun VModelStreamingPlayer.createCountTimer() =
    millisUntil(dateStr = startTime).let {
        val fields = splitTimeFields(ms = it)
        VModelCountTimer(
            status == BroadcastStatus.INCOMING,
            fields[0],
            fields[1],
            fields[2],
            it
        )
    }
