/*
 * Wraps a received SDK message or builds a new one. During construction it appends a non-blank
 * string as a text element, and getText joins the text of every text element.
 */
package com.solvilix.biz.broadcast.sdk.im.message

import com.solvilix.biz.base.ktx.None
import com.solvilix.biz.base.ktx.Some
import com.tencent.TIMElemType
import com.tencent.TIMMessage
import com.tencent.TIMTextElem

class TextMessage(private val msg: TIMMessage = TIMMessage(), textMsg: String = "") : BaseMessage(msg) {

    private val message = msg

    init {
        addText(textMsg)
    }

    private fun addText(text: String) {
        if (text.isNotBlank()) {
            val elem = TIMTextElem()
            elem.text = text
            Some(message.addElement(elem))
        } else {
            None
        }
    }

    fun getText(): String {
        val msgSb = StringBuilder()
        for (i in 0 until message.elementCount) {
            val elem = message.getElement(i)
            // Face elements are skipped, so a message that MessageFactory turned into a
            // TextMessage may still return an empty string.
            if (elem.type == TIMElemType.Text) {
                msgSb.append((elem as TIMTextElem).text)
            }
        }
        return msgSb.toString()
    }

}
