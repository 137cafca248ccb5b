/*
 * Holds a word source's tips as a list of tip groups and hands the group currently shown to the
 * view through a Bundle. Subclasses fill mAllTipList in createTipList, which setSource calls right
 * after storing the source, so tips exist only once a source is set. moreTip moves tipIndex
 * forward one group at a time.
 */
package com.solvilix.words.learning.study.manager.source.word.state;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.source.word.IWordSourceViewState;
import com.solvilix.words.learning.study.manager.tip.ITipable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsTipState implements IWordSourceViewState {

    protected ISource source;
    /**
     * Starts as the shared immutable empty list, so before setSource the state reports no tip;
     * subclasses replace it rather than add to it.
     */
    protected List<ArrayList<ITipable>> mAllTipList = Collections.EMPTY_LIST;
    /**
     * Index of the group now shown; starts at 0 and only moreTip increases it.
     */
    protected int tipIndex;

    @Nullable
    @Override
    public Bundle getExtra() {
        Bundle bundle = new Bundle();
        // HAVE_TIP is always written, but the finish flag and content only when a group exists,
        // because get(tipIndex) needs a non-empty list.
        bundle.putBoolean("ExtraKeys.ViewStateExtra.HAVE_TIP", !mAllTipList.isEmpty());
        if (!mAllTipList.isEmpty()) {
            bundle.putBoolean("ExtraKeys.ViewStateExtra.TIP_FINISH", tipFinish());
            bundle.putSerializable("ExtraKeys.ViewStateExtra.TIP_CONTENT", mAllTipList.get(tipIndex));
        }
        return bundle;
    }

    @Override
    public String toString() {
        boolean haveTip = !mAllTipList.isEmpty();
        return haveTip ? mAllTipList.get(tipIndex).toString() + " , tipFinish : " + tipFinish() : "haveTip : " + haveTip;
    }

    public void setSource(ISource source) {
        this.source = source;
        createTipList();
    }

    protected abstract void createTipList();

    public void moreTip() {
        tipIndex++;
    }

    public boolean tipFinish() {
        // With 3 groups, finish is true once tipIndex reaches 2; an empty list counts as finished.
        return mAllTipList.isEmpty() || tipIndex >= mAllTipList.size() - 1;
    }
}
