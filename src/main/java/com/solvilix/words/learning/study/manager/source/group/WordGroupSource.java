/*
 * Groups several sources into one learnable unit whose readiness and equality come from its
 * members. Setting readiness is passed to every member. The group reports ready only when it has
 * members and all of them are ready. The member list is owned here and filled by copying. A group
 * always needs learning and starts in the NORMAL group state.
 */
package com.solvilix.words.learning.study.manager.source.group;

import com.solvilix.words.learning.study.manager.AbsSource;
import com.solvilix.words.learning.study.manager.ISource;
import com.solvilix.words.learning.study.manager.ISourceGroup;
import com.solvilix.words.learning.study.manager.ISourceState;

import java.util.ArrayList;
import java.util.List;

// 单词组Source，由多个Source组成
public class WordGroupSource extends AbsSource implements ISourceGroup {

    /**
     * Never reassigned: setSourceList replaces its contents, and getSourceList hands out this same
     * live list.
     */
    private List<ISource> mSourceList = new ArrayList<>();

    @Override
    public void setReady(boolean ready) {
        for (int i = 0; i < mSourceList.size(); i++) {
            mSourceList.get(i).setReady(ready);
        }
    }

    @Override
    public boolean isReady() {
        boolean isReady = false;
        // An empty group is never ready; for example, members [ready, not ready] give false.
        if (!mSourceList.isEmpty()) {
            isReady = true;
            for (int i = 0; i < mSourceList.size(); i++) {
                isReady = isReady && mSourceList.get(i).isReady();
            }
        }
        return isReady;
    }

    @Override
    public List<ISource> getSourceList() {
        return mSourceList;
    }

    @Override
    public void setSourceList(List<ISource> sourceList) {
        // A null argument keeps the current members; otherwise the elements are copied, so later
        // edits to the passed list do not reach the group.
        if (sourceList != null) {
            mSourceList.clear();
            mSourceList.addAll(sourceList);
        }
    }

    @Override
    public String toString() {
        return "{TaskGroup-" + mId + ", " + mSourceState + ", " + mSourceList.toString() + "}";
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof WordGroupSource) {
            WordGroupSource other = (WordGroupSource) obj;
            // Order is ignored: sizes must match, and each of this group's members must be found
            // in the other list by the member's own equals.
            if (other.mSourceList.size() == this.mSourceList.size()) {
                isEqual = true;
                for (int i = 0; i < mSourceList.size(); i++) {
                    isEqual = isEqual && other.mSourceList.contains(this.mSourceList.get(i));
                }
            }
        }
        return isEqual;
    }

    @Override
    public boolean needLearn() {
        return true;
    }

    @Override
    public ISourceState initState() {
        return WordGroupSourceState.NORMAL;
    }
}
