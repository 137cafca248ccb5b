/*
 * Picks the BaseMessage subclass from the type of a message's first element.
 */
package com.solvilix.biz.broadcast.sdk.im.message

import com.tencent.TIMElemType
import com.tencent.TIMMessage

object MessageFactory {

    fun create(timMessage: TIMMessage): BaseMessage {
        // Only element 0 decides, so later elements of other types do not change the result.
        val element = timMessage.getElement(0)
        when (element.type) {
            TIMElemType.Text, TIMElemType.Face -> return TextMessage(timMessage)
            //其他情况生成 OtherMessage
            else -> return OtherMessage(timMessage)
        }
    }

}
