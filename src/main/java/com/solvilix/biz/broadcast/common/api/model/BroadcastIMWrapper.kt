/*
 * Groups the IM user signature, staff list, course item and sensitive words into one value.
 */
package com.solvilix.biz.broadcast.common.api.model

import com.solvilix.base.http.Model

data class BroadcastIMWrapper(
    val userSig: IMUserSig,
    val staffWrapper: IMStaffsWrapper,
    val broadcastItem: BroadcastItem,
    val sensitiveWords: SensitiveWords
) : Model()
