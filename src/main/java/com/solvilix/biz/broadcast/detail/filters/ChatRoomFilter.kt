/*
 * Turns a broadcast IM payload into the chat room model. The room's flag is true only while the
 * status is STREAMING. The current user is wrapped with the signature, a role map built from the
 * staff list and the sensitive words.
 */
package com.solvilix.biz.broadcast.detail.filters

import android.content.Context

import com.solvilix.biz.broadcast.common.api.model.BroadcastIMWrapper
import com.solvilix.biz.broadcast.common.api.model.IMStaff
import com.solvilix.biz.broadcast.common.api.model.IMStaffsWrapper
import com.solvilix.biz.broadcast.detail.components.chatroom.VModelChatRoom
import com.solvilix.biz.broadcast.home.components.list.BroadcastStatus
import com.solvilix.biz.broadcast.sdk.im.model.UserWrapper
import com.solvilix.biz.common.UserCache

fun BroadcastIMWrapper.createChatRoom(context: Context, status: BroadcastStatus): VModelChatRoom {
    return VModelChatRoom(
        status == BroadcastStatus.STREAMING,
        broadcastItem.imRoomId,
        UserWrapper(
            UserCache.user(context),
            userSig.userSig,
            toStaffRole(staffWrapper),
            sensitiveWords.objects
        )
    )
}

/**
 * Keys each staff entry by userId; if two entries share a userId, associateBy keeps the later one.
 */
fun toStaffRole(staffWrapper: IMStaffsWrapper): Map<String, Pair<RoleType, String>> = staffWrapper.objects.associateBy(
    { it.userId },
    { toStaffRole(it) }
)

/**
 * Type 1 maps to ADMIN and type 2 to TEACHER, each with the role in parentheses, e.g. role "Host"
 * gives "(Host)". Any other type maps to NOT_MEMBER with an empty label.
 */
fun toStaffRole(staff: IMStaff) = when (staff.type) {
    1 -> {
        RoleType.ADMIN to "(${staff.role})"
    }
    2 -> {
        RoleType.TEACHER to "(${staff.role})"
    }
    else -> {
        RoleType.NOT_MEMBER to ""
    }
}
