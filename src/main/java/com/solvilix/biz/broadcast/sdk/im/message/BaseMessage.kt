/*
 * Wraps an SDK TIMMessage in a sealed base class whose fields are all read once at construction,
 * so later changes to the message or its sender profile do not show up in them. Sender fields fall
 * back to empty strings when the message has no sender profile.
 */
package com.solvilix.biz.broadcast.sdk.im.message

import com.solvilix.biz.base.ktx.formatRelativeTime
import com.solvilix.biz.broadcast.sdk.im.filter.IMConversationType
import com.solvilix.biz.broadcast.sdk.im.filter.toIMConversationType
import com.tencent.TIMMessage

sealed class BaseMessage(val timMsg: TIMMessage) {
    /**
     * 是否我发的消息
     */
    val isSelf: Boolean = timMsg.isSelf

    /**
     * 消息发送时间
     */
    val time = formatRelativeTime(timMsg.timestamp())

    /**
     * 发送人昵称
     */
    val nickName: String = timMsg.senderProfile?.nickName ?: ""

    /**
     * 发送人头像地址
     */
    val faceUrl = timMsg.senderProfile?.faceUrl ?: ""

    /**
     * 发送人标志
     */
    val identifier = timMsg.senderProfile?.identifier ?: ""

    /**
     * 会话类型
     */
    val conversationType = timMsg.conversation.type.toIMConversationType()
}
