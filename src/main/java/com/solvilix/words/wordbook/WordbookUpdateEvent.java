/*
 * Event type extending BizCore, with no members of its own.
 */
package com.solvilix.words.wordbook;

import com.solvilix.biz.common.BizCore;

public class WordbookUpdateEvent extends BizCore {
}
