package com.solvilix.biz.misc.message;

import com.solvilix.biz.common.BizCore;

/**
 * 喜欢消息model
 */
public class LikeMessage extends BizCore {
}
