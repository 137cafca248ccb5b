/*
 * Supplies the two components a word group needs: a state resolver that keeps the group NORMAL and
 * a view-state factory for group screens. Each is created once per strategy and the same instance
 * is returned on every call.
 */
package com.solvilix.words.learning.study.manager.source.group;

import com.solvilix.words.learning.study.manager.LearnComponents;
import com.solvilix.words.learning.study.manager.StateResolver;
import com.solvilix.words.learning.study.manager.ViewStateFactory;

// 单词组的状态转换组件
public class WordGroupSourceStrategy implements LearnComponents {

    private WordGroupStateTransfer stateTransfer = new WordGroupStateTransfer();
    private WordGroupViewStateTransfer viewStateTransfer = new WordGroupViewStateTransfer();

    @Override
    public StateResolver getStateResolver() {
        return stateTransfer;
    }

    @Override
    public ViewStateFactory getViewStateFactory() {
        return viewStateTransfer;
    }
}
