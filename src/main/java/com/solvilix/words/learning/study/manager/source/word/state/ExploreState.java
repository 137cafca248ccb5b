/*
 * View state for exploring a word, carrying two undo flags that callers set and that getExtra
 * copies into a Bundle for the view. checkSupport allows next word, undoing an un-schedule, or
 * discard, and throws for anything else.
 */
package com.solvilix.words.learning.study.manager.source.word.state;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.source.word.IWordSourceViewState;

public final class ExploreState implements IWordSourceViewState {

    /**
     * Both flags start false and change only through the setters; mAlreadyUndo has no getter and
     * reaches the view only through getExtra.
     */
    private boolean mCanUndo = false;
    private boolean mAlreadyUndo = false;

    public boolean isCanUndo() {
        return mCanUndo;
    }

    public void setCanUndo(boolean canUndo) {
        this.mCanUndo = canUndo;
    }

    public void setAlreadyUndo(boolean alreadyUndo) {
        this.mAlreadyUndo = alreadyUndo;
    }

    @Nullable
    @Override
    public Bundle getExtra() {
        Bundle bundle = new Bundle();
        // A new Bundle is built on each call, so it reflects the flags at call time.
        bundle.putBoolean("ExtraKeys.ViewStateExtra.EXPLORE_CAN_UNDO", mCanUndo);
        bundle.putBoolean("ExtraKeys.ViewStateExtra.EXPLORE_ALREADY_UNDO", mAlreadyUndo);
        return bundle;
    }

    @Override
    public void checkSupport(UIAction action) {
        if(action == UIAction.NEXT_WORD || action == UIAction.UNDO_UN_SCHEDULE || action == UIAction.DISCARD) {
            return;
        }
        throw new UnsupportedOperationException("uiAction : " + action);
    }

    @Override
    public String toString() {
        return getClass() + ", canUndo : " + mCanUndo + ", mAlreadyUndo : " + mAlreadyUndo;
    }
}
