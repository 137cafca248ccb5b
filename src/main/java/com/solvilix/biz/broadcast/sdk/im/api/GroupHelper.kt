/*
 * Wraps Tencent IM group calls for joining and leaving a room and for watching member counts. Each
 * method forwards to a TIM singleton and adapts its callback interface to optional Kotlin lambdas,
 * replacing a null error description with "Unknown Error". No state is kept here.
 */
package com.solvilix.biz.broadcast.sdk.im.api

import com.tencent.TIMCallBack
import com.tencent.TIMGroupEventListener
import com.tencent.TIMGroupManager
import com.tencent.TIMGroupTipsElem
import com.tencent.TIMManager

object GroupHelper {
    fun joinGroup(
            roomId: String,
            applyInfo: String = "",
            onSuccess: (() -> Unit)? = null,
            onError: ((Int, String) -> Unit)? = null
    ) {
        // roomId is used as the group id. applyInfo defaults to an empty string and both callbacks
        // are optional.
        TIMGroupManager.getInstance().applyJoinGroup(roomId, applyInfo, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                onError?.invoke(code, desc ?: "Unknown Error")
            }

            override fun onSuccess() {
                onSuccess?.invoke()
            }
        })
    }

    fun quitGroup(roomId: String, onSuccess: (() -> Unit)?, onError: ((Int, String) -> Unit)?) {
        TIMGroupManager.getInstance().quitGroup(roomId, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                onError?.invoke(code, desc ?: "Unknown Error")
            }

            override fun onSuccess() {
                onSuccess?.invoke()
            }
        })
    }

    fun setMemberNumListener(memberNumAction: Function1<Long, Unit>) {
        TIMManager.getInstance().setGroupEventListener(object : TIMGroupEventListener {
            override fun onGroupTipsEvent(elem: TIMGroupTipsElem?) {
                // Every tips event with a non-null element reports its memberNum, whatever kind of
                // tip it is. Null elements are dropped silently.
                elem?.let { memberNumAction.invoke(it.memberNum) }
            }
        })
    }
}
