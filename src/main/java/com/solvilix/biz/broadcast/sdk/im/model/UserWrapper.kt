/*
 * Immutable bundle of a user, a signature string, staff entries keyed by string with a role and
 * text, and sensitive words.
 */
package com.solvilix.biz.broadcast.sdk.im.model

import android.support.annotation.Keep
import com.solvilix.biz.broadcast.detail.filters.RoleType
import com.solvilix.biz.model.User

@Keep
data class UserWrapper(
        val user: User,
        val userSig: String,
        val staffMaps: Map<String, Pair<RoleType, String>>,
        val sensitiveWords: List<String>,
)
