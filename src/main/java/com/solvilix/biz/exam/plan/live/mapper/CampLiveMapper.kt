/*
 * Turns a camp's live response into list rows: a head row, one item row per object in server
 * order, then a tip row, so an empty response still yields head and tip.
 */
package com.solvilix.biz.exam.plan.live.mapper

import com.solvilix.biz.exam.plan.common.api.model.CampLiveWrapper
import com.solvilix.biz.exam.plan.live.components.list.LiveStatus
import com.solvilix.biz.exam.plan.live.components.list.VModelLiveBase
import com.solvilix.biz.exam.plan.live.components.list.VModelLiveHead
import com.solvilix.biz.exam.plan.live.components.list.VModelLiveItem
import com.solvilix.biz.exam.plan.live.components.list.VModelLiveTip

object CampLiveMapper {

    /** The server's status codes, in LiveStatus's order: 0 waiting ... 4 living, others none. */
    fun toViewModels(wrapper: CampLiveWrapper): List<VModelLiveBase> =
            listOf<VModelLiveBase>(VModelLiveHead) + wrapper.objects.map {
                // The status code indexes LiveStatus.values(), so reordering the enum remaps every
                // code; a code such as -1 or 9 falls back to LIVE_NONE. The time text is "start -
                // end".
                VModelLiveItem(it.title, it.description, "${it.startDatetime} - ${it.endDatetime}",
                        LiveStatus.values().getOrElse(it.status) { LiveStatus.LIVE_NONE }, it.liveUrl)
            } + VModelLiveTip
}
