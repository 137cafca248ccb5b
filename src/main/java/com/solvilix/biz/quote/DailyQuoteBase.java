/*
 * Empty subclass of BizCore that adds no members of its own.
 */
package com.solvilix.biz.quote;

import com.solvilix.biz.common.BizCore;

public class DailyQuoteBase extends BizCore {
}
