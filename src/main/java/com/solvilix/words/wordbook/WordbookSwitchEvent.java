package com.solvilix.words.wordbook;

import com.solvilix.biz.common.BizCore;

/**
 * 切换了单词书
 */
public class WordbookSwitchEvent extends BizCore {
}
