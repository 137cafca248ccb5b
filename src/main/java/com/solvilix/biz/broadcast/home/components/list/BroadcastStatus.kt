package com.solvilix.biz.broadcast.home.components.list

/**
 * A broadcast's state, from the server's status code (see BroadcastMapper's toBroadcastStatus).
 */
enum class BroadcastStatus {
    WAITING, INCOMING, STREAMING, UPLOADING, REVIEWING, OFFLINE
}
