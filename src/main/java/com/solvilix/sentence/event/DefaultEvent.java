/*
 * Event type that adds no fields or methods to BizCore.
 */
package com.solvilix.sentence.event;

import com.solvilix.biz.common.BizCore;

public class DefaultEvent extends BizCore {
}
