/*
 * Reading view state that also offers switching to listening; it passes no extras and accepts
 * known, unknown, change to listen and discard, throwing for anything else.
 */
package com.solvilix.words.learning.study.manager.source.word.state;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.source.word.IWordSourceViewState;

public class ReadCanListenState implements IWordSourceViewState {
    @Nullable
    @Override
    public Bundle getExtra() {
        // Null, not an empty Bundle, so the view receives no extras.
        return null;
    }

    @Override
    public void checkSupport(UIAction action) {
        if(action == UIAction.KNOWN || action == UIAction.UN_KNOWN || action == UIAction.CHANGE_TO_LISTEN || action == UIAction.DISCARD) {
           return;
        }
        throw new UnsupportedOperationException("uiAction : " + action);
    }
}
