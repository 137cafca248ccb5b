/*
 * Resolves a word group's learning state after a UI action. resolve delegates to resolveState,
 * which returns NORMAL for any session and action without reading either, so a group never leaves
 * that state.
 */
package com.solvilix.words.learning.study.manager.source.group;

import com.solvilix.words.learning.study.manager.ILearnSession;
import com.solvilix.words.learning.study.manager.ISourceState;
import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.StateResolver;

// 单词组状态转换器
public class WordGroupStateTransfer implements StateResolver {

    @Override
    public ISourceState resolve(ILearnSession simpleLearnSession, UIAction uiAction) {
        return resolveState(simpleLearnSession, uiAction);
    }

    public IWordGroupSourceState resolveState(ILearnSession simpleLearnSession, UIAction uiAction) {
        return WordGroupSourceState.NORMAL;
    }
}
