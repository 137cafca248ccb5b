/*
 * The single view state of a word group screen. It carries no extra Bundle, so getExtra returns
 * null, and checkSupport rejects every action except NEXT_GROUP by throwing
 * UnsupportedOperationException.
 */
package com.solvilix.words.learning.study.manager.source.group.state;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.source.group.IWordGroupSourceViewState;

public final class NormalState implements IWordGroupSourceViewState {
    @Nullable
    @Override
    public Bundle getExtra() {
        return null;
    }

    @Override
    public void checkSupport(UIAction uiAction) {
        if (uiAction != UIAction.NEXT_GROUP) {
            throw new UnsupportedOperationException("uiAction : " + uiAction);
        }
    }
}
