/*
 * Turns an ItemData into a header row for a multitype RecyclerView list: onCreateViewHolder
 * inflates the head layout, HeadViewHolder finds its three text views once, and onBindViewHolder
 * copies the title, description and due date into them on every bind.
 */
package com.solvilix.biz.course.special.widget.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.course.R
import com.solvilix.biz.course.special.widget.model.ItemData
import me.drakeet.multitype.ItemViewBinder

class SpecialHeadBinder : ItemViewBinder<ItemData, SpecialHeadBinder.HeadViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeadViewHolder {
        val view = inflater.inflate(R.layout.biz_course_item_course_special_head, parent, false)
        return HeadViewHolder(view)
    }

    override fun onBindViewHolder(holder: HeadViewHolder, item: ItemData) {
        with(holder) {
            titleView.text = item.title
            // The progress view gets the spanned description, so its styling is kept; progress and
            // total are not read here.
            progressView.text = item.description
            dateDueView.text = item.dateDue
        }
    }

    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A missing id throws here at holder creation; bolding is done once because a recycled
         * holder keeps it.
         */
        val titleView: TextView = itemView.findViewById<TextView>(R.id.course_special_head_tv_title)!!.apply { this.setFakeBold() }
        val progressView: TextView = itemView.findViewById<TextView>(R.id.course_special_head_tv_progress)!!
        val dateDueView: TextView = itemView.findViewById<TextView>(R.id.course_special_head_tv_date_due)!!
    }

}
