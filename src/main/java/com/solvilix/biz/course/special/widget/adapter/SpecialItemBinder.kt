/*
 * Binds a LearningItem to a row whose look is left to the item. onBindViewHolder hands the
 * holder's views to the item's own callbacks, while a row click goes to the binder's onItemClick
 * with the adapter position. The listener is set once per holder in init, so rebinding never adds
 * listeners.
 */
package com.solvilix.biz.course.special.widget.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solvilix.biz.course.R
import com.solvilix.biz.course.special.widget.model.LearningItem
import me.drakeet.multitype.ItemViewBinder

class SpecialItemBinder (
        private val onItemClick: ((Int) -> Unit)? = null
) : ItemViewBinder<LearningItem, SpecialItemBinder.ItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder {
        val view = inflater.inflate(R.layout.biz_course_item_course_special_item, parent, false)
        return ItemViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: LearningItem) {
        // Views are recycled, so any state a callback leaves unset carries over from the item
        // bound before; a null callback leaves them untouched.
        item.onActionClick?.invoke(holder.learningView, holder.learnedIcon)
        item.onItemClick?.invoke(holder.dividerView)
        // The row text comes from actionLabel, not title.
        holder.titleView.text = item.actionLabel
    }

    class ItemViewHolder(itemView: View, onItemClick: ((Int) -> Unit)?) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.course_special_item_tv_title)!!
        val learningView: TextView = itemView.findViewById<TextView>(R.id.course_special_item_tv_learning)!!
        val learnedIcon: ImageView = itemView.findViewById<ImageView>(R.id.course_special_item_iv_learned)!!
        val dividerView: View = itemView.findViewById<View>(R.id.course_special_item_divider)!!

        init {
            // 目前只允许item的点击
            with(itemView) {
                setOnClickListener {
                    // adapterPosition is -1 (NO_POSITION) while the holder has no current
                    // position, such as during removal of its item.
                    onItemClick?.invoke(adapterPosition)
                }
            }
        }
    }
    
}
