/*
 * Shows chat messages in a RecyclerView from a list the adapter owns, which callers replace,
 * append to or prepend to. Each change sends the matching notify call, so only the affected rows
 * update except on a full replace. Every row uses one inflated layout, and binding hands the
 * message at that position to the holder, which fills avatar, nickname, time and the content
 * bubble.
 */
package com.solvilix.biz.broadcast.detail.components.chatroom.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilix.biz.base.cview.PrettyShapeImageView
import com.solvilix.biz.base.ktx.dpToPx
import com.solvilix.biz.base.ktx.inflate2
import com.solvilix.biz.base.ktx.loadImage
import com.solvilix.biz.broadcast.R

class MessageAdapter : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    /**
     * Callers' lists are copied in by addAll, so later changes to those lists do not reach the
     * adapter.
     */
    private val messages = mutableListOf<VModelMessage>()

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        this.bindMessage(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return this.createMessageHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return this.messages.size
    }

    fun createMessageHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(parent.inflate2(R.layout.biz_broadcast_layout_item_msg))
    }

    /**
     * A null holder skips binding; position must be inside messages.
     */
    fun bindMessage(holder: MessageViewHolder?, position: Int) {
        holder?.bind(this.messages[position])
    }

    /**
     * Replaces everything, so all rows are redrawn rather than animated.
     */
    fun setMessages(messageList: List<VModelMessage>) {
        this.messages.clear()
        this.messages.addAll(messageList)
        this.notifyDataSetChanged()
    }

    fun appendMessages(messageList: List<VModelMessage>) {
        // The old size is the first new position: with 5 messages and 3 appended, rows 5 to 7 are
        // reported inserted.
        val origLen = this.messages.size
        this.messages.addAll(messageList)
        this.notifyItemRangeInserted(origLen, messageList.size)
    }

    fun prependMessages(messageList: List<VModelMessage>) {
        // Existing rows shift down by the inserted count; prepending 2 moves old row 0 to row 2.
        this.messages.addAll(0, messageList)
        this.notifyItemRangeInserted(0, messageList.size)
    }

    inner class MessageViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(vModelMessage: VModelMessage) {
            // The first message gets extra space above it
            if (this.adapterPosition == 0) {
                // The layout params are changed and then assigned back so the view picks up the
                // 15dp top margin, converted to pixels.
                var lp = itemView.findViewById<LinearLayout>(R.id.msg_item_layout)!!.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = itemView.context.dpToPx(15f)
                itemView.findViewById<LinearLayout>(R.id.msg_item_layout)!!.layoutParams = lp
            }

            var avatarIv = itemView.findViewById<PrettyShapeImageView>(R.id.msg_item_iv_avatar)!!
            avatarIv.loadImage(url = vModelMessage.avatarUrl)

            var nickNameTv = itemView.findViewById<TextView>(R.id.msg_item_tv_nickname)!!
            nickNameTv.text = vModelMessage.nickNameLabel

            var sendTimeTv = itemView.findViewById<TextView>(R.id.msg_item_tv_send_time)!!
            sendTimeTv.text = vModelMessage.timeLabel

            var contentTv = itemView.findViewById<TextView>(R.id.msg_item_tv_content)!!
            // Each message carries its own bubble drawable, so rows can differ in bubble style.
            contentTv.background = vModelMessage.bubbleBgDrawable
            contentTv.text = vModelMessage.msgContent
        }
    }
}
