package com.solvilix.biz.misc.message;

import com.solvilix.biz.common.BizCore;

/**
 * 系统消息model
 */
public class SystemMessage extends BizCore {
}
