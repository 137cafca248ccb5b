/*
 * Signs the current user in and out of the Tencent IM service through the TIMManager singleton.
 * Its callback becomes optional success and error lambdas, and a missing error description becomes
 * "Unknown Error".
 */
package com.solvilix.biz.broadcast.sdk.im.api

import com.tencent.TIMCallBack
import com.tencent.TIMManager

object LoginHelper {
    fun login(
            userId: String,
            userSig: String,
            onSuccess: (() -> Unit)?,
            onError: ((Int, String) -> Unit)?
    ) {
        // userSig is passed through unchanged as the credential paired with userId, and neither
        // string is checked here.
        TIMManager.getInstance().login(userId, userSig, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                onError?.invoke(code, desc ?: "Unknown Error")
            }

            override fun onSuccess() {
                onSuccess?.invoke()
            }
        })
    }

    fun logout(onSuccess: (() -> Unit)?, onError: ((Int, String) -> Unit)?) {
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                onError?.invoke(code, desc ?: "Unknown Error")
            }

            override fun onSuccess() {
                onSuccess?.invoke()
            }
        })
    }
}
