/*
 * Combines the four chat-room answers in two steps: BroadcastIMZipper packs them into one untyped
 * list, and BroadcastIMUnwrapper casts each slot back by its position to build the wrapper.
 */
package com.solvilix.biz.broadcast.home

import com.solvilix.biz.broadcast.common.api.model.BroadcastIMWrapper
import com.solvilix.biz.broadcast.common.api.model.BroadcastItem
import com.solvilix.biz.broadcast.common.api.model.IMStaffsWrapper
import com.solvilix.biz.broadcast.common.api.model.IMUserSig
import com.solvilix.biz.broadcast.common.api.model.SensitiveWords
import rx.functions.Func1
import rx.functions.Func4

/**
 * Zips the four answers that a broadcast's chat room needs; BroadcastIMUnwrapper makes the
 * BroadcastIMWrapper the detail screen takes from them.
 */
class BroadcastIMZipper : Func4<IMUserSig, IMStaffsWrapper, SensitiveWords, BroadcastItem, List<Any>> {
    /**
     * The list order is userSig, staffs, item, words, which is not the parameter order; the
     * unwrapper's indexes depend on exactly this order.
     */
    override fun call(userSig: IMUserSig, staffs: IMStaffsWrapper, words: SensitiveWords, item: BroadcastItem): List<Any> =
        listOf(userSig, staffs, item, words)
}

class BroadcastIMUnwrapper : Func1<List<Any>, BroadcastIMWrapper> {
    /**
     * A list in another order fails here with ClassCastException.
     */
    override fun call(zipped: List<Any>): BroadcastIMWrapper = BroadcastIMWrapper(
        zipped[0] as IMUserSig, zipped[1] as IMStaffsWrapper, zipped[2] as BroadcastItem, zipped[3] as SensitiveWords)
}
