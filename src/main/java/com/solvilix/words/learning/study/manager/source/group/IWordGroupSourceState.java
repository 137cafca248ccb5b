package com.solvilix.words.learning.study.manager.source.group;

import com.solvilix.words.learning.study.manager.ISourceState;

// 单词组学习状态
public interface IWordGroupSourceState extends ISourceState {
}
