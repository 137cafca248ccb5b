/*
 * Contract for a learning unit with an id, a state, readiness, retention, additions and extras.
 * getAdditionList must never return null.
 */
package com.solvilix.words.learning.study.manager;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.solvilix.words.learning.study.manager.data.IAddition;
import com.solvilix.words.learning.study.manager.tip.ITipable;

import java.io.Serializable;
import java.util.List;

public interface ISource extends ITipable {

    Serializable getId();

    void setId(Serializable id);

    ISourceState getSourceState();

    void setSourceState(ISourceState sourceState);

    boolean isReady();

    void setReady(boolean ready);

    int getRetention();

    void setRetention(int retention);

    boolean isSingleWord();

    void setSingleWord(boolean singleWord);

    @InternalUse
    boolean needLearn();

    @InternalUse
    ISourceState initState();

    @NonNull
    List<IAddition> getAdditionList();

    void setAdditionList(List<IAddition> additionList);

    Bundle getExtra();

    void setExtra(Bundle extra);
}
