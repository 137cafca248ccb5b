/*
 * Carries whether the countdown shows, its starting hour, minute and second text, and the
 * remaining milliseconds.
 */
package com.solvilix.biz.broadcast.detail.components.timer

import com.solvilix.base.http.Model

data class VModelCountTimer(
    val isVisible: Boolean,
    val timeHour: String,
    val timeMin: String,
    val timeSecond: String,
    val countDownMill: Long,
) : Model()
