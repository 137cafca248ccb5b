package com.solvilix.words.learning.study.manager.source.word;

import com.solvilix.words.learning.study.manager.ISourceState;

// 单词学习状态
public interface IWordSourceState extends ISourceState {
}
