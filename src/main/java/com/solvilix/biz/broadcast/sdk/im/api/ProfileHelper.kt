/*
 * Updates the signed-in user's nickname and avatar URL with two independent TIMFriendshipManager
 * calls started back to back. Their outcomes are joined through two local flags.
 */
package com.solvilix.biz.broadcast.sdk.im.api

import com.tencent.TIMCallBack
import com.tencent.TIMFriendshipManager

object ProfileHelper {
    // onSuccess fires only once both the nickname and the avatar have been updated
    fun updateProfile(
            nickName: String,
            avatar: String,
            onSuccess: (() -> Unit)?,
            onError: ((Int, String) -> Unit)?
    ) {
        // Each success sets its own flag and then checks both, so the second success fires
        // onSuccess. For example, if the avatar finishes first, the nickname callback triggers it.
        var nickDone = false
        var faceDone = false

        TIMFriendshipManager.getInstance().setNickName(nickName, object : TIMCallBack {
            override fun onSuccess() {
                nickDone = true
                if (nickDone && faceDone) {
                    onSuccess?.invoke()
                }
            }

            // A failure does not set the flag, so onSuccess never fires, and each failed update
            // calls onError once.
            override fun onError(code: Int, desc: String?) {
                onError?.invoke(code, desc ?: "Unknown Error!")
            }
        })

        TIMFriendshipManager.getInstance().setFaceUrl(avatar, object : TIMCallBack {
            override fun onSuccess() {
                faceDone = true
                if (nickDone && faceDone) {
                    onSuccess?.invoke()
                }
            }

            override fun onError(code: Int, desc: String?) {
                onError?.invoke(code, desc ?: "Unknown Error!")
            }
        })
    }
}
