/*
 * render rebuilds the vertical list from scratch on each call, so repeated calls never stack rows.
 * Each view model becomes one plain TextView. Heads, items and tips get fixed texts, and only
 * heads and items respond to taps, with a head sending null to the history listener. An item's
 * LiveStatus picks both its label and the listener that a tap calls.
 */
package com.solvilix.biz.exam.plan.live.components.list

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilix.biz.base.view.component.BaseViewComponent

/**
 * The camp's live sessions: a head row, one row per session (title, time, state) and a closing
 * tip. A tap goes by the session's state: the live room, its recording, or its preview.
 */
class LiveListComponent(
        context: Context,
        parent: ViewGroup,
        private val onClickHistoryListener: (VModelLiveItem?) -> Unit,
        private val onClickRepeatListener: (VModelLiveItem) -> Unit,
        private val onClickPlanPreviewListener: (VModelLiveItem) -> Unit,
        private val onClickLiveListener: (VModelLiveItem) -> Unit
) : BaseViewComponent<List<VModelLiveBase>>(context, parent, view = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }) {

    fun render(viewModels: List<VModelLiveBase>) {
        val list = rootView as LinearLayout
        list.removeAllViews()
        viewModels.forEach { vm ->
            list.addView(TextView(context).apply {
                setPadding(32, 24, 32, 24)
                when (vm) {
                    is VModelLiveHead -> {
                        text = "直播课程"
                        setOnClickListener { onClickHistoryListener(null) }
                    }
                    is VModelLiveItem -> {
                        // Three lines: the title, the subtitle, then the time and the status label
                        // side by side.
                        text = "${vm.title}\n${vm.subTitle}\n${vm.timeLabel}  ${label(vm.liveStatus)}"
                        setOnClickListener {
                            // Only a living session opens the live room, and only play-record
                            // opens the recording. Waiting, pre-start, upload-record and none all
                            // open the preview.
                            when (vm.liveStatus) {
                                LiveStatus.LIVE_LIVING -> onClickLiveListener(vm)
                                LiveStatus.LIVE_PLAY_RECORD -> onClickRepeatListener(vm)
                                else -> onClickPlanPreviewListener(vm)
                            }
                        }
                    }
                    is VModelLiveTip -> text = "更多直播，敬请期待"
                }
            })
        }
    }

    // A when used as an expression must cover every LiveStatus, so a new status will not compile
    // until it gets a label here. None shows an empty label.
    private fun label(status: LiveStatus) = when (status) {
        LiveStatus.LIVE_WAITING -> "未开始"
        LiveStatus.LIVE_PRE_START -> "即将开始"
        LiveStatus.LIVE_LIVING -> "直播中"
        LiveStatus.LIVE_UPLOAD_RECORD -> "回放上传中"
        LiveStatus.LIVE_PLAY_RECORD -> "看回放"
        LiveStatus.LIVE_NONE -> ""
    }
}
