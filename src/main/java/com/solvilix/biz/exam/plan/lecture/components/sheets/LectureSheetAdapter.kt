/*
 * Shows lecture sheets in a RecyclerView, one row per sheet, with the sheet's title, its titleIcon
 * and an arrow drawable passed as the right drawable. setItems replaces the whole list and redraws
 * every row. onBindViewHolder gives each row its sheet. The row's click listener is set once, when
 * the holder is created, and reads whichever sheet was bound last. A tap sends the sheet's first
 * url and its title to the constructor's callback, and a sheet with no urls ignores taps.
 */
package com.solvilix.biz.exam.plan.lecture.components.sheets

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.setCompoundDrawablesWithBounds
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.exam.plan.R2

class LectureSheetAdapter(private val sheetItemClickAction: (String, String) -> Unit) :
    RecyclerView.Adapter<LectureSheetAdapter.LectureSheetViewHolder>() {
    /**
     * Only setItems changes this list, so getItemCount and onBindViewHolder always see the same
     * contents.
     */
    private val items = mutableListOf<VModelLectureSheet>()
    fun setItems(dataList: List<VModelLectureSheet>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LectureSheetViewHolder, position: Int) {
        holder?.bindSheet(items[position])
    }

    override fun getItemCount(): Int = items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LectureSheetViewHolder = LectureSheetViewHolder(
        parent.inflate2(R2.layout2.biz_exam_plan_layout_item_lecture_sheet)
    )

    inner class LectureSheetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Assigned in bindSheet; a tap before the first bind would hit an uninitialized lateinit.
        private lateinit var sheet: VModelLectureSheet

        init {
            itemView.findViewById<TextView>(R2.id2.item_lecture_sheet_tv_title)!!.setFakeBold()
            itemView.setOnClickListener {
                sheet.also {
                    // Only the first url is forwarded; for urls [a, b] the callback gets a.
                    if (it.urls.isNotEmpty()) {
                        sheetItemClickAction(it.urls[0], it.title)
                    }
                }
            }
        }

        fun bindSheet(lectureSheet: VModelLectureSheet) {
            sheet = lectureSheet
            itemView.findViewById<TextView>(R2.id2.item_lecture_sheet_tv_title)!!.apply {
                text = lectureSheet.title
                setCompoundDrawablesWithBounds(
                    lectureSheet.titleIcon,
                    right = itemView.context.getContextDrawable(R2.drawable2.biz_exam_plan_icon_mine_zone_right_arrow)
                )
            }
        }
    }
}
