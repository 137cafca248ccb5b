package com.solvilix.biz.misc.message;

import com.solvilix.biz.common.BizCore;

/**
 * 关注消息model
 */
public class FollowMessage extends BizCore {
}
