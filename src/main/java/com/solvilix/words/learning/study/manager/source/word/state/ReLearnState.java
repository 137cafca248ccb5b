/*
 * Relearning view state that tells the view, through one Bundle flag, whether the word source has
 * an English example addition, and accepts known, unknown and discard.
 */
package com.solvilix.words.learning.study.manager.source.word.state;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.AdditionUtil;
import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.UIAction;
import com.solvilix.words.learning.study.manager.data.ExampleEnAddition;
import com.solvilix.words.learning.study.manager.source.word.IWordSourceViewState;

public final class ReLearnState implements IWordSourceViewState {

    private ISource mSource;

    /**
     * Must be called before getExtra, which reads mSource for the flag.
     */
    public void setSource(ISource source) {
        mSource = source;
    }

    @Nullable
    @Override
    public Bundle getExtra() {
        Bundle bundle = new Bundle();
        // Worked out on each getExtra call rather than cached, so it follows whichever source is
        // currently set.
        bundle.putBoolean("ExtraKeys.ViewStateExtra.RELEARN_DRAW_EXAMPLE_EN",
                AdditionUtil.hasAddition(mSource, ExampleEnAddition.class));
        return bundle;
    }

    @Override
    public void checkSupport(UIAction action) {
        if(action == UIAction.KNOWN || action == UIAction.UN_KNOWN || action == UIAction.DISCARD) {
            return;
        }
        throw new UnsupportedOperationException("uiAction : " + action);
    }
}
