/*
 * Builds the streaming-player view model from a broadcast item, passing positionally the status
 * converted by toBroadcastStatus, the cover images, the live URL, a styled audience-count label,
 * the raw count and the start time.
 */
package com.solvilix.biz.broadcast.detail.filters

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import com.solvilix.biz.base.cview.BayTypefaceSpan
import com.solvilix.biz.broadcast.common.api.model.BroadcastIMWrapper
import com.solvilix.biz.broadcast.detail.components.streaming.VModelStreamingPlayer
import com.solvilix.biz.broadcast.home.mapper.toBroadcastStatus
import com.solvilix.biz.common.utils.TypefaceCache

internal fun BroadcastIMWrapper.toVModelStreamingPlayer(context: Context): VModelStreamingPlayer {

  return VModelStreamingPlayer(
    toBroadcastStatus(this.broadcastItem.status),
    broadcastItem.coverImageUrls,
    broadcastItem.liveUrl,
    buildSpannedString {
      // The count digits get the Oswald-Medium typeface at 16dp, and "人" follows unstyled, so a
      // baseAmount of 120 renders as "120人".
      inSpans(
        BayTypefaceSpan(""+ broadcastItem.baseAmount, TypefaceCache.getTypeface(context,"Oswald-Medium.otf")),
        AbsoluteSizeSpan(16, true)
      ) {
        append(""+broadcastItem.baseAmount)
      }
      append("人")
    },
    broadcastItem.baseAmount,
    broadcastItem.startDatetime
  )
}
