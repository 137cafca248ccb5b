package com.solvilix.biz.broadcast.common.api.model

import com.solvilix.base.http.Model

/**
 * The IM user signature of preparation/lc/im/user_sig, with which the chat room signs in.
 */
data class IMUserSig(val userSig: String = "") : Model()
