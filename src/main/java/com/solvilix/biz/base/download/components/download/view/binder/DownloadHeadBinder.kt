/*
 * Renders a DownloadTextItem as a header row for a multitype RecyclerView adapter.
 * onCreateViewHolder inflates the head layout and wraps it in DownloadHeadViewHolder, which looks
 * up the title TextView once. onBindViewHolder then copies the item's text into that view. Both
 * steps go through two protected hooks.
 */
package com.solvilix.biz.base.download.components.download.view.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solvilix.biz.base.AppResources
import com.solvilix.biz.base.download.components.download.view.item.DownloadTextItem
import me.drakeet.multitype.ItemViewBinder

class DownloadHeadBinder: ItemViewBinder<DownloadTextItem, DownloadHeadBinder.DownloadHeadViewHolder>() {

    override fun onBindViewHolder(holder: DownloadHeadViewHolder, item: DownloadTextItem) {
        bindHeadItem(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DownloadHeadViewHolder {
        return inflateHeadView(inflater, parent)
    }

    protected open fun bindHeadItem(holder: DownloadHeadViewHolder, item: DownloadTextItem) {
        holder.titleView.text = item.text
    }

    protected open fun inflateHeadView(inflater: LayoutInflater, parent: ViewGroup): DownloadHeadViewHolder {
        val itemView = inflater.inflate(AppResources.LayoutRes.biz_tp_base_layout_item_download_head, parent, false)
        return DownloadHeadViewHolder(itemView)
    }

    class DownloadHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a layout without item_download_tv_title fail with a NullPointerException
         * when the row is created rather than when it is bound.
         */
        val titleView: TextView = itemView.findViewById<TextView>(AppResources.IdRes.item_download_tv_title)!!
    }

}
