/*
 * Bridges Tencent IM messaging to the app's BaseMessage type. Incoming, sent and fetched
 * TIMMessage objects are all wrapped through MessageFactory.create before they reach callers. One
 * listener reference is kept in messageListener so that removeMessageListener can unregister it
 * later. Sending and history lookups resolve a conversation from an IMConversationType and an
 * identifier on each call.
 */
package com.solvilix.biz.broadcast.sdk.im.api

import com.solvilix.biz.broadcast.sdk.im.filter.IMConversationType
import com.solvilix.biz.broadcast.sdk.im.filter.toTIMConversationType
import com.solvilix.biz.broadcast.sdk.im.message.BaseMessage
import com.solvilix.biz.broadcast.sdk.im.message.MessageFactory
import com.tencent.TIMConversationType
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMMessageListener
import com.tencent.TIMValueCallBack

object MessageHelper {

    private var messageListener: TIMMessageListener? = null

    fun addMessageListener(listener: Function1<List<BaseMessage>, Unit>?) {
        // A new wrapper is built on every call and overwrites the field. A null listener still
        // registers a wrapper, which then drops the messages.
        messageListener = object : TIMMessageListener {
            override fun onNewMessages(msgList: MutableList<TIMMessage>): Boolean {
                // only group conversation messages are delivered
                listener?.invoke(msgList.filter {
                    it.conversation.type == TIMConversationType.Group
                }.map {
                    MessageFactory.create(it)
                })
                return true
            }
        }

        TIMManager.getInstance().addMessageListener(messageListener)
    }

    fun removeMessageListener() {
        // The field is cleared after removal, so a second call finds null and does nothing.
        messageListener?.let {
            TIMManager.getInstance().removeMessageListener(it)
            messageListener = null
        }
    }

    fun sendMessage(conversationType: IMConversationType = IMConversationType.CHAT_ROOM, identify: String,
                    message: BaseMessage,
                    onSuccess: Function1<BaseMessage, Unit>? = null,
                    onError: ((Int, String) -> Unit)? = null) {
        TIMManager.getInstance()
                .getConversation(conversationType.toTIMConversationType(), identify)
                .sendMessage(message.timMsg, object : TIMValueCallBack<TIMMessage> {

                    override fun onSuccess(timMessage: TIMMessage) {
                        // The caller receives a fresh BaseMessage built from the message the SDK
                        // returns, not the object it passed in.
                        onSuccess?.invoke(MessageFactory.create(timMessage))
                    }

                    override fun onError(code: Int, msg: String?) {
                        onError?.invoke(code, msg ?: "Unknown Error")
                    }
                })
    }

    fun fetchHistory(conversationType: IMConversationType = IMConversationType.CHAT_ROOM,
                     identify: String,
                     count: Int = 20, lastMessage: BaseMessage? = null,
                     onSuccess: Function1<List<BaseMessage>, Unit>? = null,
                     onError: ((Int, String) -> Unit)? = null) {
        TIMManager.getInstance()
                .getConversation(conversationType.toTIMConversationType(), identify)
                .getMessage(count, lastMessage?.timMsg, object : TIMValueCallBack<List<TIMMessage>> {
                    override fun onSuccess(timMessages: List<TIMMessage>?) {
                        // A null list from the SDK is reported as an empty list, so onSuccess
                        // never receives null.
                        onSuccess?.invoke(timMessages?.map {
                            MessageFactory.create(it)
                        } ?: emptyList())
                    }

                    override fun onError(code: Int, msg: String?) {
                        onError?.invoke(code, msg ?: "Unknown Error")
                    }
                })
    }
}
