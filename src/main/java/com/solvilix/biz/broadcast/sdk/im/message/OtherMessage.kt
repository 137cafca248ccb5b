package com.solvilix.biz.broadcast.sdk.im.message

import com.tencent.TIMMessage

/**
 * 首个元素类型不是 Text 或 Face 的消息
 */
class OtherMessage(private val message: TIMMessage) : BaseMessage(message){
}
