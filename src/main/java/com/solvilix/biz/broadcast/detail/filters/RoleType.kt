package com.solvilix.biz.broadcast.detail.filters

/**
 * A chat member's role in a broadcast's staff (IMStaff.type: 1 admin, 2 teacher).
 */
enum class RoleType {
    ADMIN, TEACHER, NOT_MEMBER
}
