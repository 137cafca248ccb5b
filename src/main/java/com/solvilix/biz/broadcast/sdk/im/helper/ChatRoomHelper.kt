/*
 * Turns a room id and a user into a chat-room session by chaining asynchronous helper calls.
 * Entering runs three steps in order: login, a profile update with the user's nickname and avatar,
 * then joining the group. Leaving runs two: quitting the group, then logging out. Each step starts
 * the next only from its own success callback, so the caller's success runs once, after the last
 * step. A failing step passes its code and message to error and stops the chain. Sending, history
 * and listeners pass straight through to the message and group helpers.
 */
package com.solvilix.biz.broadcast.sdk.im.helper

import android.util.Log
import com.solvilix.biz.broadcast.sdk.im.api.GroupHelper
import com.solvilix.biz.broadcast.sdk.im.api.LoginHelper
import com.solvilix.biz.broadcast.sdk.im.api.MessageHelper
import com.solvilix.biz.broadcast.sdk.im.api.ProfileHelper
import com.solvilix.biz.broadcast.sdk.im.message.BaseMessage
import com.solvilix.biz.broadcast.sdk.im.message.TextMessage
import com.solvilix.biz.broadcast.sdk.im.filter.IMConversationType
import com.solvilix.biz.broadcast.sdk.im.model.UserWrapper

/**
 * 聊天室helper
 */
object ChatRoomHelper {

    /**
     * 登录，随后修改个人信息并进入聊天室
     */
    fun login(
        roomId: String,
        userWrapper: UserWrapper,
        success: (() -> Unit)?,
        error: ((errorCode: Int, errorInfo :String) -> Unit)?
    ) {
        // Signs in with the wrapper's userIdStr and userSig; on failure the profile update and
        // room join never run.
        LoginHelper.login(userWrapper.user.userIdStr, userWrapper.userSig,
            {
                Log.d("ChatRoomHelper", "登录成功")
                updateProfile(roomId, userWrapper, success, error)
            }, { code, msg ->
                error?.invoke(code, msg)
                Log.d("ChatRoomHelper", "登录失败code: $code  msg: $msg")
            })
    }

    private fun updateProfile(
        roomId: String,
        userWrapper: UserWrapper,
        success: (() -> Unit)?,
        error: ((errorCode: Int, errorInfo :String) -> Unit)?,
    ) {
        // A failure here leaves the user logged in but outside the room, and error receives the
        // profile update's code rather than a login code.
        ProfileHelper.updateProfile(userWrapper.user.nickname, userWrapper.user.avatar, {
            Log.d("ChatRoomHelper", "修改个人信息成功")
            enterChatRoom(roomId, success, error)
        }, { code, msg ->
            Log.d("ChatRoomHelper", "修改个人信息失败code: $code msg: $msg")
            error?.invoke(code, msg)
        })
    }

    /**
     * Can be called on its own, skipping login and the profile update; success runs only after the
     * join succeeds.
     */
    fun enterChatRoom(
        roomId: String,
        success: (() -> Unit)?,
        error: ((errorCode: Int, errorInfo :String) -> Unit)?,
    ) {
        GroupHelper.joinGroup(roomId, onSuccess = {
            success?.invoke()
            Log.d("ChatRoomHelper", "成功进入聊天室")
        }, onError = { code, msg ->
            error?.invoke(code, msg)
            Log.d("ChatRoomHelper", "进入聊天室失败code: $code  msg: $msg")
        })
    }

    /**
     * 在聊天室发消息给其他人
     */
    fun sendMessage(
        roomId: String,
        message: String,
        success: ((msg: BaseMessage) -> Unit)?,
        error: ((errorCode: Int, errorInfo: String) -> Unit)?
    ) {
        // The plain text is wrapped in a TextMessage and sent with the room id as its target, and
        // success receives the sent message.
        MessageHelper.sendMessage(identify = roomId, message = TextMessage(textMsg = message), onSuccess = {
            success?.invoke(it)
            Log.d("ChatRoomHelper", "消息发送成功: $it")
        }, onError = { code, msg ->
            Log.d("ChatRoomHelper", "消息发送失败code: $code msg: $msg")
            error?.invoke(code, msg)
        })
    }

    /**
     * 获取历史记录
     */
    fun fetchHistory(
        roomId: String,
        count: Int = 20,
        lastMessage: BaseMessage? = null,
        success: ((messageList: List<BaseMessage>) -> Unit)? = null,
        error: ((errorCode: Int, errorInfo: String) -> Unit)? = null
    ) {
        // All arguments pass through unchanged, and success receives the helper's list as is; only
        // failures are logged.
        MessageHelper.fetchHistory(identify = roomId, count = count, lastMessage = lastMessage, onSuccess = { msgList ->
            success?.invoke(msgList)
        }, onError = { code, msg ->
            error?.invoke(code, msg)
            Log.d("ChatRoomHelper", "刷新会话列表失败code: $code  msg: $msg")
        })
    }

    /**
     * 新消息监听
     */
    fun addNewMessageListener(onNewMessage: ((List<BaseMessage>) -> Unit)?) {
        MessageHelper.addMessageListener {
            // If a batch holds three messages and one is a chat-room message, the callback gets a
            // one-item list. A batch with none is dropped, so onNewMessage never gets an empty
            // list.
            if (it.any { msg -> msg.conversationType == IMConversationType.CHAT_ROOM }) {
                onNewMessage?.invoke(it.filter { msg -> msg.conversationType == IMConversationType.CHAT_ROOM })
            }
        }
    }

    /**
     * 移除新消息监听器
     */
    fun removeNewMessageListener() {
        // Takes no listener argument, so which listener is removed is decided inside
        // MessageHelper.
        MessageHelper.removeMessageListener()
        Log.d("ChatRoomHelper", "移除新消息接收监听器~~~")
    }

    /**
     * 成员数量更新监听
     */
    fun observeMemberNum(memberNumAction: ((memberNum: Long) -> Unit)) {
        GroupHelper.setMemberNumListener(memberNumAction)
    }

    /**
     * 退出聊天室
     */
    fun exitChatRoom(
        roomId: String,
        success: (() -> Unit)? = null,
        error: ((errorCode: Int, errorInfo: String) -> Unit)? = null
    ) {
        // Logout runs only after the quit succeeds; if the quit fails, the user stays logged in.
        GroupHelper.quitGroup(roomId, {
            Log.d("ChatRoomHelper", "成功退出聊天室")
            logout(success, error)
        }, { code, msg ->
            error?.invoke(code, msg)
            Log.d("ChatRoomHelper", "登录失败code: $code  msg: $msg")
        })
    }

    /**
     * 退出登录
     */
    private fun logout(
        success: (() -> Unit)?,
        error: ((errorCode: Int, errorInfo: String) -> Unit)?
    ) {
        // The success passed to exitChatRoom runs here, once both the quit and the logout have
        // succeeded.
        LoginHelper.logout({
            success?.invoke()
            Log.d("ChatRoomHelper", "退出登录")
        }, { code, msg ->
            error?.invoke(code, msg)
            Log.d("ChatRoomHelper", "登录失败code: $code  msg: $msg")
        })
    }

}
