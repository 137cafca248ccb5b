/*
 * Builds the announcement model from the broadcast item's description. It pairs the description
 * with a per-user, per-plan, per-item key and the boolean stored under that key, which defaults to
 * true when nothing is stored.
 */
package com.solvilix.biz.broadcast.detail.filters

import android.content.Context

import com.solvilix.biz.base.ktx.getBooleanOrDefault
import com.solvilix.biz.broadcast.common.api.model.BroadcastIMWrapper
import com.solvilix.biz.broadcast.detail.components.announcement.VModelAnnouncement
import com.solvilix.biz.common.UserCache

fun BroadcastIMWrapper.createAnnouncement(context: Context, planId: String): VModelAnnouncement {
    // The same key is built twice, both as the model's id and for the lookup; e.g. user 42, plan
    // "p7" and item 9 give "42_p7_9_announcement".
    return VModelAnnouncement(
        UserCache.getUserId(context).toString() + "_" + planId + "_" + broadcastItem.id + "_announcement",
        broadcastItem.description,
        context.getBooleanOrDefault(
            UserCache.getUserId(context).toString() + "_" + planId + "_" + broadcastItem.id + "_announcement",
            true
        )
    )
}
