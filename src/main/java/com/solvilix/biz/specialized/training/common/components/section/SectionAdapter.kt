/*
 * Turns a list of VModelSection items into rows built from the section item layout, each showing a
 * label and a styled number. onCreateViewHolder inflates a row, and onBindViewHolder fills it
 * through bindSection. The items live in the base class's data, which appendSections grows and
 * then redraws. The first row gets a larger top margin than the others.
 */
package com.solvilix.biz.specialized.training.common.components.section

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.base.android.BaseRecyclerAdapter
import com.solvilix.biz.base.ktx.dpToPx
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.specialized.training.TrainingResources

internal class SectionAdapter(context: Context)
    : BaseRecyclerAdapter<SectionAdapter.SectionViewHolder, BaseRecyclerAdapter.OnItemClickListener, VModelSection>(context) {


    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        if (holder != null) {
            val item = getItem(position)
            holder.bindSection(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        return SectionViewHolder(parent.inflate2(TrainingResources.LayoutRes2.biz_specialized_training_layout_item_section))
    }

    fun appendSections(dataList: List<VModelSection>) {
        // Adds after the existing items rather than replacing them, and notifyDataSetChanged
        // redraws every row, not only the new ones.
        data.addAll(dataList)
        notifyDataSetChanged()
    }

    internal inner class SectionViewHolder(itemView: View) : BaseRecyclerAdapter<SectionViewHolder, OnItemClickListener, VModelSection>.ViewHolder(itemView) {

        init {
            // Bold is set once when the holder is created, since it never changes; each bind only
            // swaps the text.
            itemView.findViewById<TextView>(TrainingResources.IdRes2.section_item_tv_num_section)!!.apply {
                setFakeBold()
            }
        }

        fun bindSection(viewModel: VModelSection) {
            itemView.findViewById<TextView>(TrainingResources.IdRes2.section_item_tv_num_section)!!.apply {
                text = viewModel.labelSection
            }
            itemView.findViewById<TextView>(TrainingResources.IdRes2.section_item_tv_num)!!.apply {
                text = viewModel.sectionNum
            }
            // The parent must supply MarginLayoutParams, or this cast throws.
            val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Row 0 gets 20dp and every later row 8dp. The margin is set on every bind because
            // recycled holders move between positions, so a holder once at row 0 must shrink back
            // to 8dp.
            layoutParams.topMargin = adapterPosition.let {
                return@let if (adapterPosition == 0) {
                    itemView.context.dpToPx(20f)
                } else {
                    itemView.context.dpToPx(8f)
                }
            }
            // Assigning layoutParams again makes the new margin take effect on the next layout.
            itemView.layoutParams = layoutParams
        }
    }

}
