/*
 * Supplies the components for learning a single word: WordSourceStateTransfer for learning states
 * and WordSourceViewStateTransfer for screens. Each is created once per strategy and the same
 * instance is returned on every call.
 */
package com.solvilix.words.learning.study.manager.source.word;

import com.solvilix.words.learning.study.manager.LearnComponents;
import com.solvilix.words.learning.study.manager.StateResolver;
import com.solvilix.words.learning.study.manager.ViewStateFactory;

// 单词学习策略
public class WordSourceStrategy implements LearnComponents {

    private WordSourceStateTransfer stateTransfer = new WordSourceStateTransfer();
    private WordSourceViewStateTransfer viewStateTransfer = new WordSourceViewStateTransfer();

    @Override
    public StateResolver getStateResolver() {
        return stateTransfer;
    }

    @Override
    public ViewStateFactory getViewStateFactory() {
        return viewStateTransfer;
    }
}
