/*
 * Holds ready-to-show values for one chat row: bubble background, avatar URL, styled nickname and
 * time labels, and text.
 */
package com.solvilix.biz.broadcast.detail.components.chatroom.adapter

import android.graphics.drawable.Drawable
import android.support.annotation.Keep
import android.text.SpannedString

@Keep
data class VModelMessage(
        val bubbleBgDrawable: Drawable,
        val avatarUrl: String,
        val nickNameLabel: SpannedString,
        val timeLabel: SpannedString,
        val msgContent: String)   {
}
