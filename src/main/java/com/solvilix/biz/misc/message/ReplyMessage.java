package com.solvilix.biz.misc.message;

import com.solvilix.biz.common.BizCore;

/**
 * 回复消息model
 */
public class ReplyMessage extends BizCore {
}
