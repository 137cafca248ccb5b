package com.solvilix.biz.broadcast.sdk.im.api

import com.tencent.TIMCallBack
import com.tencent.TIMManager

object LoginHelper {
    /**
     * A null error text from the SDK is passed on as "Unknown Error".
     */
    fun login(
            userId: String,
            userSig: String,
            onSuccess: (() -> Unit)?,
            onError: ((Int, String) -> Unit)?
    ) {
        TIMManager.getInstance().login(userId, userSig, object : TIMCallBack {
            override fun onError(p0: Int, p1: String?) {
                onError?.invoke(p0, p1 ?: "Unknown Error")
            }

            override fun onSuccess() {
                onSuccess?.invoke()
            }
        })
    }

    /**
     * Same error mapping as login; both callbacks may be null.
     */
    fun logout(onSuccess: (() -> Unit)?, onError: ((Int, String) -> Unit)?) {
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onError(p0: Int, p1: String?) {
                onError?.invoke(p0, p1 ?: "Unknown Error")
            }

            override fun onSuccess() {
                onSuccess?.invoke()
            }
        })
    }
}
