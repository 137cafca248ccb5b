package com.solvilix.words.learning.study.manager.source.word;

// 单词学习状态
public enum WordSourceState implements IWordSourceState {

    /**
     * A new word starts here, see WordSource.initState.
     */
    UN_LEARN,   // 待学
    SUCCESS,    // 学会
    FAIL,       // 不会
    RE_LEARN,   // 重学
    DISCARD     // 取消学习

}
