/*
 * Shows review parts as a clickable list. setItems replaces the whole backing list and redraws all
 * rows, bind fills a row's title and logo, and a row tap sends that part's sectionType and
 * labelTitle to the constructor callback.
 */
package com.solvilix.biz.specialized.training.review.home.components.reviewparts

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.loadImage
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.specialized.training.R

class ReviewPartsAdapter(private val partItemClickAction: (sectionType: Int, sectionTypeName: String) -> Unit) : RecyclerView.Adapter<ReviewPartsAdapter.ReviewPartViewHolder>() {

    /**
     * Changed only by setItems, so holder positions index straight into it.
     */
    private val items = mutableListOf<VModelReviewPart>()

    override fun onBindViewHolder(holder: ReviewPartViewHolder, position: Int) {
        holder?.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewPartViewHolder {
        return ReviewPartViewHolder(parent.inflate2(R.layout.biz_specialized_training_layout_item_review_part))
    }

    override fun getItemCount(): Int = items.size

    /**
     * Copies dataList, so later edits to the caller's list do not appear until setItems runs
     * again; an empty list clears every row.
     */
    fun setItems(dataList: List<VModelReviewPart>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    inner class ReviewPartViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Bold is applied once, when the holder is created, rather than on each bind.
            itemView.findViewById<TextView>(R.id.review_part_tv_title)!!.setFakeBold()
            itemView.setOnClickListener {
                // The position is read at tap time, so a recycled holder reports its current row;
                // NO_POSITION, as while a refresh is still pending, is ignored rather than used to
                // index items.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val vModel = items[position]
                partItemClickAction.invoke(vModel.sectionType, vModel.labelTitle)
            }
        }

        fun bind(vModelReviewPart: VModelReviewPart) {
            // 标题
            itemView.findViewById<TextView>(R.id.review_part_tv_title)!!.apply {
                text = vModelReviewPart.labelTitle
            }
            // logo
            itemView.findViewById<ImageView>(R.id.review_part_iv_logo)!!.apply {
                loadImage(
                        urls = vModelReviewPart.logoUrls
                )
            }
        }

    }
}
