/*
 * Renders one broadcast row. The holder fills in the title, time and subtitle from a
 * VModelBroadcastItem and shows one status indicator. A tap on the row reads the item bound last.
 * Streaming, incoming and reviewing items pass the holder's adapter position to broadcastAction,
 * uploading items show a toast, and the rest do nothing.
 */
package com.solvilix.biz.broadcast.home.components.list.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.solvilix.biz.broadcast.R
import com.solvilix.biz.broadcast.home.components.list.BroadcastStatus.*
import com.solvilix.biz.broadcast.home.components.list.VModelBroadcastItem
import com.solvilix.biz.common.utils.TypefaceCache
import me.drakeet.multitype.ItemViewBinder

/**
 * 直播、录播 ViewHolder
 */
class BroadcastItemBinder(
    private val broadcastAction: (Int) -> Unit)
  : ItemViewBinder<VModelBroadcastItem, BroadcastItemBinder.BroadcastItemViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BroadcastItemViewHolder {
    return BroadcastItemViewHolder(inflater.inflate(
        R.layout.biz_broadcast_layout_item_live_item,parent, false))
  }

  override fun onBindViewHolder(holder: BroadcastItemViewHolder, item: VModelBroadcastItem) {
    holder.bind(item)
  }

  inner class BroadcastItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set by bind and read by the click listener, so a tap is handled only after bind has run.
     */
    private lateinit var mViewModel: VModelBroadcastItem

    init {
      // Set once per holder here rather than in bind, because the typeface does not change between
      // items.
      itemView.findViewById<TextView>(R.id.live_tv_subtitle)!!.typeface =
          TypefaceCache.getTypeface(itemView.context, "Oswald-Medium.otf")

      itemView.findViewById<LinearLayout>(R.id.live_layout_item_view_root)!!.setOnClickListener {
        mViewModel.run {
          when (liveStatus) {
            // adapterPosition still counts the head and tip rows, so the receiver has to offset
            // it.
            STREAMING, INCOMING, REVIEWING -> broadcastAction(adapterPosition)
            UPLOADING ->
              Toast.makeText(itemView.context, "录播视频正在上传中, 请稍等~", Toast.LENGTH_SHORT).show()
            else -> {
            }
          }
        }
      }
    }

    fun bind(item: VModelBroadcastItem) {
      mViewModel = item
      //部分控件每次都要设置
      itemView.findViewById<TextView>(R.id.live_tv_title)!!.text = item.title
      itemView.findViewById<TextView>(R.id.live_tv_time)!!.text = item.timeLabel
      itemView.findViewById<TextView>(R.id.live_tv_subtitle)!!.text = item.subTitle

      // 每次重置状态显示
      itemView.findViewById<FrameLayout>(R.id.live_layout_status)!!.run {
        for (i in 0 until childCount) {
          getChildAt(i).visibility = View.GONE
        }
      }

      // Each listed status makes one indicator visible. OFFLINE, and any status not listed, leaves
      // them all hidden.
      when (item.liveStatus) {
        // 正在直播显示正在直播
        STREAMING -> itemView.findViewById<FrameLayout>(R.id.live_layout_living)!!.visibility = View.VISIBLE
        // 即将开始显示即将开始
        INCOMING -> itemView.findViewById<TextView>(R.id.live_tv_pre_start)!!.visibility = View.VISIBLE
        // 准备直播显示直播准备中
        WAITING -> itemView.findViewById<TextView>(R.id.live_tv_waiting)!!.visibility = View.VISIBLE
        // 已录制
        REVIEWING -> itemView.findViewById<TextView>(R.id.live_tv_record)!!.visibility = View.VISIBLE
        // 上传中
        UPLOADING -> itemView.findViewById<TextView>(R.id.live_tv_uploading)!!.visibility = View.VISIBLE
        else -> {
        }
      }
    }
  }
}
