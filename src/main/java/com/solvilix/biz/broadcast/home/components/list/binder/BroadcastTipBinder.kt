/*
 * Supplies the row for the VModelBroadcastTip marker, which BroadcastListComponent puts at adapter
 * position 1. It only inflates a fixed layout, and binding leaves the view untouched, so the tip
 * shows no per-item data.
 */
package com.solvilix.biz.broadcast.home.components.list.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solvilix.biz.broadcast.R
import com.solvilix.biz.broadcast.home.components.list.VModelBroadcastTip
import me.drakeet.multitype.ItemViewBinder

class BroadcastTipBinder : ItemViewBinder<VModelBroadcastTip, BroadcastTipBinder.TipViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TipViewHolder {
    return TipViewHolder( inflater.inflate(R.layout.biz_broadcast_layout_item_live_tip, parent, false))
  }

  override fun onBindViewHolder(holder: TipViewHolder, item: VModelBroadcastTip) {
  }

  inner class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  }
}
