/*
 * Hosts the video analysis list as a view component. Once the layout is inflated, it sets up a
 * vertical list whose adapter forwards tapped video ids to videoClickAction. bindData must run
 * after onViewInflated, because the adapter is created there.
 */
package com.solvilix.biz.exam.plan.paper.video.components.videoanalysis

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.exam.plan.R
import com.solvilix.biz.base.view.component.BaseViewComponent
import kotlinx.android.synthetic.main.biz_exam_plan_component_video_analysis.view.*

class VideoAnalysisView(
        context: Context,
        parent: ViewGroup,
        private val videoClickAction: (String) -> Unit
) : BaseViewComponent<List<VModelVideoAnalysis>>(
        context,
        parent,
        -1,
        parent.inflate2(R.layout.biz_exam_plan_component_video_analysis),
        false
) {
    override fun onViewInflated() {
        rootView.video_analysis_list_rv.let { rv ->
            mAdapter = VideoAnalysisAdapter { videoId -> videoClickAction(videoId) }
            rv.layoutManager = LinearLayoutManager(context)
            rv.adapter = mAdapter
        }
    }

    override fun onViewReady() {
        rootView.apply { }
    }

    private lateinit var mAdapter: VideoAnalysisAdapter

    // Replaces every row with the given models.
    fun bindData(viewModel: List<VModelVideoAnalysis>) {
        mAdapter.setItems(viewModel)
    }
}
