/*
 * Base ISource implementation that keeps its values in fields behind the getters and setters.
 * Identity depends on the id alone: equals and hashCode both use mId, so sources with the same id
 * are equal whatever their state or flags.
 */
package com.solvilix.words.learning.study.manager;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.solvilix.words.learning.study.manager.data.IAddition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsSource implements ISource {

    protected Serializable mId;
    protected ISourceState mSourceState;
    protected boolean mReady;
    protected int mRetention;
    protected boolean mSingleWord;
    protected List<IAddition> mAdditionList = new ArrayList<>();
    /**
     * Marked transient, so Java serialization skips the Bundle. toString leaves it out as well.
     */
    protected transient Bundle mExtra;

    public AbsSource() {
        // Calls the subclass's initState() from the constructor. The override therefore runs
        // before the subclass's own field initializers and must not depend on them.
        mSourceState = initState();
    }

    @Override
    public Serializable getId() {
        return mId;
    }

    @Override
    public void setId(Serializable id) {
        mId = id;
    }

    @Override
    public ISourceState getSourceState() {
        return mSourceState;
    }

    @Override
    public void setSourceState(ISourceState sourceState) {
        mSourceState = sourceState;
    }

    @Override
    public boolean isReady() {
        return mReady;
    }

    @Override
    public void setReady(boolean ready) {
        mReady = ready;
    }

    @Override
    public int getRetention() {
        return mRetention;
    }

    @Override
    public void setRetention(int retention) {
        mRetention = retention;
    }

    @Override
    public boolean isSingleWord() {
        return mSingleWord;
    }

    @Override
    public void setSingleWord(boolean singleWord) {
        mSingleWord = singleWord;
    }

    @NonNull
    @Override
    public List<IAddition> getAdditionList() {
        return mAdditionList;
    }

    @Override
    public void setAdditionList(List<IAddition> additionList) {
        // Null or empty input is ignored, so this method cannot clear the list. The contents are
        // copied in, so mAdditionList stays the same non-null instance that getAdditionList
        // returns.
        if (additionList != null && !additionList.isEmpty()) {
            mAdditionList.clear();
            mAdditionList.addAll(additionList);
        }
    }

    @Override
    public Bundle getExtra() {
        return mExtra;
    }

    @Override
    public void setExtra(Bundle extra) {
        mExtra = extra;
    }

    @Override
    public String toString() {
        return "id:" + mId +
                ", sourceState:" + mSourceState +
                ", ready:" + mReady +
                ", retention:" + mRetention +
                ", singleWord:" + mSingleWord +
                ", additionList:" + mAdditionList;
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof AbsSource) {
            AbsSource source = (AbsSource) o;
            // Two different AbsSource subclasses compare equal when their ids match; for example,
            // both with id 5 are equal.
            result = mId == null ? source.mId == null : mId.equals(source.mId);
        }

        return result;
    }
}
