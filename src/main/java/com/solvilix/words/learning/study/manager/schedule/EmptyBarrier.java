/*
 * A placeholder source queued to mark where a word group must be formed. Its setters ignore their
 * values and its getters return null, false or zero. needLearn returns true, so the queue keeps it
 * in the pending list and the barrier scan counts it.
 */
package com.solvilix.words.learning.study.manager.schedule;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.ISourceState;
import com.solvilix.words.learning.study.manager.data.IAddition;

import java.io.Serializable;
import java.util.List;

class EmptyBarrier implements ISource {

    @Override
    public Serializable getId() {
        return null;
    }

    @Override
    public void setId(Serializable id) {

    }

    @Override
    public void setSourceState(ISourceState sourceState) {

    }

    @Override
    public ISourceState getSourceState() {
        return null;
    }

    @Override
    public boolean isReady() {
        // Never ready; takeNext consumes barriers itself and moves past them, so they are never
        // returned as the next source.
        return false;
    }

    @Override
    public void setReady(boolean ready) {

    }

    @Override
    public int getRetention() {
        return 0;
    }

    @Override
    public void setRetention(int retention) {

    }

    @Override
    public boolean isSingleWord() {
        return false;
    }

    @Override
    public void setSingleWord(boolean singleWord) {

    }

    @Override
    public void setAdditionList(List<IAddition> additionList) {

    }

    @NonNull
    @Override
    public List<IAddition> getAdditionList() {
        return null;
    }

    @Override
    public Bundle getExtra() {
        return null;
    }

    @Override
    public void setExtra(Bundle extra) {

    }

    @Override
    public boolean needLearn() {
        return true;
    }

    @Override
    public ISourceState initState() {
        return null;
    }
}
