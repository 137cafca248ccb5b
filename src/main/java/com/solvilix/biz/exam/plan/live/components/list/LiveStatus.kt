/*
 * Playback states a live list entry can be in, held by each item.
 */
package com.solvilix.biz.exam.plan.live.components.list

enum class LiveStatus {
    LIVE_WAITING,
    LIVE_PRE_START,
    LIVE_PLAY_RECORD,
    LIVE_UPLOAD_RECORD,
    LIVE_LIVING,
    LIVE_NONE
}
