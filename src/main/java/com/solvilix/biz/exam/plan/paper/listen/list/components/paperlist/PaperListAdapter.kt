/*
 * Shows a scrolling list of paper titles and reports taps back to its owner. replaceItems swaps in
 * the whole backing list and redraws every row. Each view holder sets its click listener once,
 * when it is created, and reads whichever item was last bound to it, so a tap reports that row's
 * id and title.
 */
package com.solvilix.biz.exam.plan.paper.listen.list.components.paperlist

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.exam.plan.R
import kotlinx.android.synthetic.main.biz_exam_plan_layout_item_paper.view.*

class PaperListAdapter constructor (
        private val paperItemClickAction: (paperId: String, title: String) -> Unit
): RecyclerView.Adapter<PaperListAdapter.PaperItemViewHolder>() {

    // Owned by this adapter; only replaceItems changes it, so the row count and the bound data
    // always come from the same list.
    private val items = mutableListOf<VModelPaperItem>()

    // Clearing before adding makes the list match dataList exactly, and an empty dataList empties
    // the screen. notifyDataSetChanged must follow the change so that RecyclerView rebinds every
    // visible row.
    fun replaceItems(dataList: List<VModelPaperItem>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaperItemViewHolder {
        return PaperItemViewHolder(parent.inflate2(R.layout.biz_exam_plan_layout_item_paper))
    }

    override fun onBindViewHolder(holder: PaperItemViewHolder, position: Int) {
        holder?.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class PaperItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Set by bind, which runs before a row is shown, so the listener added in init finds a
         * value when the row is tapped.
         */
        private lateinit var mViewModel: VModelPaperItem

        init {
            itemView.item_paper_tv_title.setFakeBold()
            itemView.setOnClickListener {
                paperItemClickAction.invoke(mViewModel.paperId, mViewModel.paperTitleLabel)
            }
        }

        fun bind(viewModel: VModelPaperItem) {
            this.mViewModel = viewModel
            this.itemView.item_paper_tv_title.text = viewModel.paperTitleLabel
        }
    }
}
