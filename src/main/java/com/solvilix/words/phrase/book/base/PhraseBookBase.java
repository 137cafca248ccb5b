package com.solvilix.words.phrase.book.base;

import com.solvilix.biz.common.BizCore;

/**
 * desc   : 短语词书 Base
 */
public class PhraseBookBase extends BizCore {
}
