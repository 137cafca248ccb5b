/*
 * Provides the multitype binder for the head row of a hot-word list. It inflates the head layout
 * and styles its label once, when the holder is created. Binding ignores the VModelHotWordHead
 * item, so the row shows only what the layout defines.
 */
package com.solvilix.biz.specialized.training.guide.components.hotword.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solvilix.biz.base.ktx.setFakeBold
import com.solvilix.biz.specialized.training.R
import com.solvilix.biz.specialized.training.guide.components.hotword.VModelHotWordHead

import me.drakeet.multitype.ItemViewBinder

class HotWordHeadAdapter : ItemViewBinder<VModelHotWordHead, HotWordHeadAdapter.HeadViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeadViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = inflater.inflate(R.layout.biz_specialized_training_layout_item_wordlist_head, parent, false)
        return HeadViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: HeadViewHolder, item: VModelHotWordHead) {

    }

    inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Styling runs in init, so it happens once per holder and not again on each rebind.
            val labelView: TextView = itemView.findViewById<TextView>(R.id.word_list_head_tv_label)!!
            labelView.setFakeBold()
        }
    }
}
