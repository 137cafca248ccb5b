/*
 * Plain reading view state with no extras; it accepts known, unknown and discard, and any other
 * action makes checkSupport throw UnsupportedOperationException.
 */
package com.solvilix.words.learning.study.manager.source.word.state;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.source.word.IWordSourceViewState;

public class ReadState implements IWordSourceViewState {
    @Nullable
    @Override
    public Bundle getExtra() {
        return null;
    }

    @Override
    public void checkSupport(UIAction action) {
        // Unlike ReadCanListenState, CHANGE_TO_LISTEN is rejected here.
        if(action == UIAction.KNOWN || action == UIAction.UN_KNOWN || action == UIAction.DISCARD) {
            return;
        }
        throw new UnsupportedOperationException("uiAction : " + action);
    }
}
