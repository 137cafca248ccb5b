/*
 * Backs a RecyclerView of numbered result cells, each marked with a grey dot when correct or a red
 * dot otherwise. setResults replaces the whole list and redraws it, and a tap on a cell hands its
 * adapter position to the callback given at construction.
 */
package com.solvilix.biz.specialized.training.report.components.resultlist

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setCompoundDrawablesWithBounds
import com.solvilix.biz.specialized.training.R

class ResultListAdapter(
    private val resultItemClickAction: (Int) -> Unit
) :
    RecyclerView.Adapter<ResultListAdapter.ResultViewHolder>() {

    /**
     * The adapter's own list of rows; setResults copies the caller's elements into it rather than
     * keeping the caller's list.
     */
    private val results = mutableListOf<VModelResult>()

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        holder?.bind(results[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        return ResultViewHolder(
            parent.inflate2(
                R.layout.biz_specialized_training_layout_item_result
            )
        )
    }

    override fun getItemCount(): Int {
        return results.size;
    }

    fun setResults(resultList: List<VModelResult>) {
        results.clear()
        results.addAll(resultList)
        notifyDataSetChanged()
    }

    inner class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // The position is read when the click happens, not when the row is bound, so it
            // follows rows that have moved since binding.
            itemView.setOnClickListener { resultItemClickAction(adapterPosition) }
        }

        fun bind(viewModel: VModelResult) {
            // Labels are one-based: a resultNum of 0 shows "1", and a resultNum of 5 shows "6".
            itemView.findViewById<TextView>(R.id.result_tv_label)!!.text =
                "${viewModel.resultNum + 1}"

            itemView.findViewById<TextView>(R.id.result_tv_label)!!.setCompoundDrawablesWithBounds(
                bottom = if (viewModel.isCorrect) itemView.context.getContextDrawable(R.drawable.biz_specialized_training_bg_circle_dot_grey)
                else itemView.context.getContextDrawable(R.drawable.biz_specialized_training_bg_circle_dot_red)
            )
        }

    }

}
