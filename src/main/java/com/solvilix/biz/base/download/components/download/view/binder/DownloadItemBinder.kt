/*
 * Binds DownloadItem rows of a multitype RecyclerView list. The three callbacks given at
 * construction are handed to each view holder, which reports row, switch-icon and checkbox events
 * together with the row's adapter position. A full bind sets visibility, clickability, icon and
 * text color from the item's flags, checked in the order finished, waited, paused, started. The
 * failed and selection flags then override that result. A bind whose payload is a DownloadItem
 * refreshes only the progress bar and the size label.
 */
package com.solvilix.biz.base.download.components.download.view.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.solvilix.biz.base.R
import com.solvilix.biz.base.download.components.download.view.item.DownloadItem
import com.solvilix.biz.base.ktx.getContextColor
import com.solvilix.biz.base.ktx.getContextDrawable
import com.solvilix.biz.base.ktx.isVisible
import com.solvilix.ui.cview.HorizontalProgressView
import me.drakeet.multitype.ItemViewBinder
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

/**
 * 下载队列项组件
 *
 */
class DownloadItemBinder(
        private val switchToggleAction: (ImageView, Int) -> Unit,
        private val itemClickAction: (Int) -> Unit,
        private val cbSelectAction: (Boolean, Int) -> Unit
) : ItemViewBinder<DownloadItem, DownloadItemBinder.DownloadViewHolder>() {

    /**
     * Listeners are attached once per holder and read adapterPosition when the click happens, so
     * they report the row's current position rather than the one it had at bind time.
     */
    class DownloadViewHolder(itemView: View,
                             switchToggleAction: (ImageView, Int) -> Unit,
                             itemClickAction: (Int) -> Unit,
                             cbSelectAction: (Boolean, Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView = itemView.findViewById<TextView>(R.id.item_download_tv_label)!!
        val progressView: TextView = itemView.findViewById<TextView>(R.id.item_download_tv_progress)!!
        val checkBox: CheckBox = itemView.findViewById<CheckBox>(R.id.item_download_cb_select)!!
        val switchView: ImageView = itemView.findViewById<ImageView>(R.id.item_download_iv_switch)!!
        val progressBar: HorizontalProgressView = itemView.findViewById<HorizontalProgressView>(R.id.item_download_pb_progress)!!
        val divider: View = itemView.findViewById<View>(R.id.item_download_view_divider)!!

        init {
            itemView.onClick {
                itemClickAction(adapterPosition)
            }
            switchView.onClick {
                switchToggleAction(switchView, adapterPosition)
            }
            // This also fires when onBindViewHolder sets isChecked and the box state actually
            // changes, so cbSelectAction can run during binding.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                cbSelectAction(isChecked, adapterPosition)
            }
        }

    }

    override fun onBindViewHolder(holder: DownloadViewHolder, item: DownloadItem) {
        holder.labelView.text = item.title
        holder.progressView.text = item.progressLabel
        holder.checkBox.isVisible = item.selectVisible
        // The progress bar is shown only while the download is unfinished, and the divider only
        // once it is finished.
        holder.progressBar.isVisible = !item.finished
        holder.divider.isVisible = item.finished
        if (!item.finished) {
            // Converts byte counts to a percentage: 512 of 2048 gives 25. A max of 0 yields 0
            // instead of dividing by zero.
            holder.progressBar.progress = if (item.max > 0) (item.progress * 100 / item.max).toInt() else 0
        }
        when {
            //已完成
            item.finished -> {
                // Only the first true flag in this when takes effect, so a finished item ignores
                // waited, paused and started. Here the switch shows the finished icon but does not
                // take clicks, while the row itself is clickable.
                holder.switchView.isClickable = false
                holder.itemView.isClickable = true
                holder.switchView.isVisible = true
                holder.itemView.context.apply {
                    holder.progressView.textColor = getContextColor(R.color.color_base_text5)
                    holder.switchView.setImageDrawable(getContextDrawable(R.drawable.biz_tp_base_icon_download_finish))
                }
            }
            //等待下载
            item.waited -> {
                // Waiting rows hide the switch, disable row clicks and replace the size text with
                // "等待下载".
                holder.switchView.isClickable = false
                holder.itemView.isClickable = false
                holder.switchView.isVisible = false
                holder.itemView.context.apply {
                    holder.progressView.textColor = getContextColor(R.color.color_base_text5)
                }
                holder.progressView.text = "等待下载"
            }
            //暂停
            item.paused -> {
                // Paused rows show the start icon, and the switch is their only clickable part.
                holder.switchView.isClickable = true
                holder.itemView.isClickable = false
                holder.switchView.isVisible = true
                holder.itemView.context.apply {
                    holder.progressView.textColor = getContextColor(R.color.color_base_text5)
                    holder.switchView.setImageDrawable(getContextDrawable(R.drawable.biz_tp_base_icon_download_start))
                }
            }
            // Started rows show the pause icon, and the switch is their only clickable part.
            item.started -> {
                holder.switchView.isClickable = true
                holder.itemView.isClickable = false
                holder.switchView.isVisible = true
                holder.itemView.context.apply {
                    holder.progressView.textColor = getContextColor(R.color.color_base_text5)
                    holder.switchView.setImageDrawable(getContextDrawable(R.drawable.biz_tp_base_icon_download_pause))
                }
            }
        }
        // Checked after the when, so a failed row always gets red "下载失败" text, whatever label the
        // branch above set.
        if (item.failed) {
            holder.itemView.context.apply {
                holder.progressView.textColor = getContextColor(R.color.biz_tp_base_color_red_e23b3b)
            }
            holder.progressView.text = "下载失败"
        }
        // In selection mode the checkbox state is restored from the item, since holders are
        // recycled, and row clicks are turned off.
        if (item.selectVisible) {
            holder.checkBox.isChecked = item.selected
            holder.itemView.isClickable = false
        }
        if (item.selected) {
            holder.itemView.isClickable = false
            holder.switchView.isVisible = true
        }
    }

    /**
     * With no payload this runs a full bind. Only a DownloadItem as the first payload is handled:
     * it updates just the bar and the label and skips the state logic. Any other payload changes
     * nothing.
     */
    override fun onBindViewHolder(holder: DownloadViewHolder, item: DownloadItem, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item)
        } else {
            val payload = payloads[0]
            if (payload is DownloadItem) {
                holder.progressBar.progress = if (payload.max > 0) (payload.progress * 100 / payload.max).toInt() else 0
                holder.progressView.text = payload.progressLabel

            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DownloadViewHolder {
        val view = inflater.inflate(R.layout.biz_tp_base_layout_item_download, parent, false)
        return DownloadViewHolder(view,
                switchToggleAction,
                itemClickAction,
                cbSelectAction
        )
    }
}
