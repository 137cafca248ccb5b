/*
 * Supplies the row for the VModelBroadcastHead marker, which BroadcastListComponent puts at
 * adapter position 0. It only inflates a fixed layout, and binding leaves the view untouched, so
 * the head shows no per-item data.
 */
package com.solvilix.biz.broadcast.home.components.list.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solvilix.biz.broadcast.R
import com.solvilix.biz.broadcast.home.components.list.VModelBroadcastHead
import me.drakeet.multitype.ItemViewBinder

class BroadcastHeadBinder : ItemViewBinder<VModelBroadcastHead, BroadcastHeadBinder.HeadViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeadViewHolder {
    return HeadViewHolder( inflater.inflate(R.layout.biz_broadcast_layout_item_live_head, parent, false))
  }

  override fun onBindViewHolder(holder: HeadViewHolder, item: VModelBroadcastHead) {
  }

  inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  }
}
