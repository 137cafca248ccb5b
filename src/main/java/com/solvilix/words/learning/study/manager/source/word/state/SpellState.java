/*
 * Spelling view state with no extras; it accepts only KNOWN and TIP, and every other action,
 * DISCARD included, throws UnsupportedOperationException.
 */
package com.solvilix.words.learning.study.manager.source.word.state;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.source.word.IWordSourceViewState;

public final class SpellState implements IWordSourceViewState {

    @Nullable
    @Override
    public Bundle getExtra() {
        // Returns null, so the view gets no extras.
        return null;
    }

    @Override
    public void checkSupport(UIAction action) {
        if(action == UIAction.KNOWN || action == UIAction.TIP) {
            return;
        }
        throw new UnsupportedOperationException("uiAction : " + action);
    }
}
