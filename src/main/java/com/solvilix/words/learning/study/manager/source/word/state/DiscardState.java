/*
 * View state for a discarded word: it passes no extras to the view and accepts only moving to the
 * next word or undoing the discard.
 */
package com.solvilix.words.learning.study.manager.source.word.state;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.source.word.IWordSourceViewState;

public class DiscardState implements IWordSourceViewState {
    @Nullable
    @Override
    public Bundle getExtra() {
        return null;
    }

    @Override
    public void checkSupport(UIAction action) {
        // Any other action throws UnsupportedOperationException, so callers must check support
        // before dispatching.
        if(action == UIAction.NEXT_WORD || action == UIAction.UNDO_DISCARD){
            return;
        }
        throw new UnsupportedOperationException("uiAction : " + action);
    }
}
