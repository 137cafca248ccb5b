/*
 * Immutable data holder that pairs an isLaunchChat flag and a roomId string with a UserWrapper,
 * extending Model.
 */
package com.solvilix.biz.broadcast.detail.components.chatroom

import com.solvilix.base.http.Model
import com.solvilix.biz.broadcast.sdk.im.model.UserWrapper

data class VModelChatRoom(
    val isLaunchChat: Boolean,
    val roomId: String,
    val userWrapper: UserWrapper
) : Model()
