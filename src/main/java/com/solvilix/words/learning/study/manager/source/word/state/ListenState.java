/*
 * Listening view state with no extras for the view; it accepts known, unknown, switching to
 * reading and discard, and throws UnsupportedOperationException for any other action.
 */
package com.solvilix.words.learning.study.manager.source.word.state;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.source.word.IWordSourceViewState;

public final class ListenState implements IWordSourceViewState {

    @Nullable
    @Override
    public Bundle getExtra() {
        // Null rather than an empty Bundle, so readers of the extra must handle null.
        return null;
    }

    @Override
    public void checkSupport(UIAction action) {
        if(action == UIAction.KNOWN || action == UIAction.UN_KNOWN || action == UIAction.CHANGE_TO_READ || action == UIAction.DISCARD) {
            return;
        }
        throw new UnsupportedOperationException("uiAction : " + action);
    }
}
