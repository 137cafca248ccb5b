/*
 * Builds view states for a word group screen. create returns the NormalState obtained from
 * ViewStateCache. update returns it again only for NEXT_GROUP and throws
 * UnsupportedOperationException for any other action, the same rule that NormalState.checkSupport
 * enforces.
 */
package com.solvilix.words.learning.study.manager.source.group;

import android.os.Bundle;

import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.ViewStateFactory;
import com.solvilix.words.learning.study.manager.ViewStateCache;
import com.solvilix.words.learning.study.manager.source.group.state.NormalState;

public class WordGroupViewStateTransfer implements ViewStateFactory<WordGroupSource, IWordGroupSourceViewState> {

    @Override
    public IWordGroupSourceViewState update(Bundle bundle, WordGroupSource source, IWordGroupSourceViewState oldState, UIAction uiAction) {
        if (uiAction == UIAction.NEXT_GROUP) {
            return ViewStateCache.getViewState(NormalState.class);
        } else {
            throw new UnsupportedOperationException("uiAction : " + uiAction);
        }
    }

    @Override
    public IWordGroupSourceViewState create(Bundle bundle, WordGroupSource source) {
        return ViewStateCache.getViewState(NormalState.class);
    }
}
