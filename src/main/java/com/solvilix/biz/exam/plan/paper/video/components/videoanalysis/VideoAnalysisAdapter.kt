/*
 * Shows video rows in a RecyclerView, each with a cover image and a bold title, and passes the
 * row's video id to the callback when a row is tapped. setItems replaces the whole list and
 * redraws it. Each holder keeps the model it was last bound to, so its single click listener, set
 * once when the holder is created, reads the current id.
 */
package com.solvilix.biz.exam.plan.paper.video.components.videoanalysis

import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import android.view.View
import com.solvilix.biz.base.ktx.dpToPx
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.loadImage
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.exam.plan.R
import kotlinx.android.synthetic.main.biz_exam_plan_layout_item_video_analysis.view.*

class VideoAnalysisAdapter(
        private val videoItemClickAction: (String) -> Unit
) : RecyclerView.Adapter<VideoAnalysisAdapter.ItemViewHolder>() {

    private val items = arrayListOf<VModelVideoAnalysis>()

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Read from the layout before any bind changes it, so recycled rows that are not last can
        // get this padding back.
        private val defaultPaddingBottom = itemView.paddingBottom

        fun bind(viewModel: VModelVideoAnalysis) {
            mViewModel = viewModel

            itemView.video_analysis_item_iv_cover.apply {

                loadImage(
                        urls = viewModel.coverUrls
                )
            }

            itemView.video_analysis_item_tv_title.apply {
                text = viewModel.titleLabel
            }

            // The last row gets 20dp of bottom padding. The else branch is needed because holders
            // are recycled and may still carry the larger padding.
            if (viewModel.isLastItem) {
                itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, itemView.context.dpToPx(20f))
            } else {
                itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, defaultPaddingBottom)
            }
        }

        // Assigned on every bind, so the click listener always reads the row currently shown.
        private lateinit var mViewModel: VModelVideoAnalysis

        init {
            itemView.video_analysis_item_tv_title.setFakeBold()
            itemView.setOnClickListener {
                videoItemClickAction(mViewModel.videoId)
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder?.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent.inflate2(R.layout.biz_exam_plan_layout_item_video_analysis))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(dataList: List<VModelVideoAnalysis>) {
        // Copies the elements, so later changes to the caller's list are not seen until setItems
        // is called again.
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }
}
