package com.solvilix.biz.broadcast.sdk.im.filter

/**
 * The IM conversation kinds, apart from the SDK's TIMConversationType.
 */
enum class IMConversationType {
    CHAT_ROOM, C2C, SYSTEM, INVALID
}
