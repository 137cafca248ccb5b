package com.solvilix.biz.misc.message;

import com.solvilix.biz.common.BizCore;

/**
 * 活动消息model
 */
public class ActivityMessage extends BizCore {
}
