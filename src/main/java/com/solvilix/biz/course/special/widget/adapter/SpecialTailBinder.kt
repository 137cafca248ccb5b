/*
 * Shows a TailData's message as a single-text row: onCreateViewHolder inflates the tail layout,
 * TailViewHolder finds its text view once, and onBindViewHolder copies the message into it with no
 * click handling.
 */
package com.solvilix.biz.course.special.widget.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.course.R
import com.solvilix.biz.course.special.widget.model.TailData
import me.drakeet.multitype.ItemViewBinder

class SpecialTailBinder : ItemViewBinder<TailData, SpecialTailBinder.TailViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TailViewHolder {
        val view = inflater.inflate(R.layout.biz_course_item_course_special_tail, parent, false)
        return TailViewHolder(view)
    }

    override fun onBindViewHolder(holder: TailViewHolder, item: TailData) {
        holder.descView.text = item.message
    }

    class TailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A missing id throws here at holder creation, not at bind.
         */
        val descView: TextView = itemView.findViewById<TextView>(R.id.course_special_tail_tv_des)!!
    }

}
