/*
 * Converts conversation types both ways between the Tencent IM SDK enum and IMConversationType,
 * pairing SDK Group with CHAT_ROOM and matching C2C and System by name.
 */
package com.solvilix.biz.broadcast.sdk.im.filter

import com.tencent.TIMConversationType

fun TIMConversationType.toIMConversationType(): IMConversationType {
    return when (this) {
        TIMConversationType.Group -> IMConversationType.CHAT_ROOM
        TIMConversationType.C2C -> IMConversationType.C2C
        // Unlisted SDK types become INVALID.
        TIMConversationType.System -> IMConversationType.SYSTEM
        else -> IMConversationType.INVALID
    }
}

fun IMConversationType.toTIMConversationType(): TIMConversationType {
    return when (this) {
        IMConversationType.CHAT_ROOM -> TIMConversationType.Group
        IMConversationType.C2C -> TIMConversationType.C2C
        IMConversationType.SYSTEM -> TIMConversationType.System
        else -> TIMConversationType.Invalid
    }
}
