/*
 * Serializable record of learning one source: its current view state, the history of view and
 * source states, a change flag and the duration.
 */
package com.solvilix.words.learning.study.manager;

import java.io.Serializable;
import java.util.List;

public interface ILearnSession extends Serializable {

    ISource getSource();

    List<IViewState> getViewStateFootprint();

    List<ISourceState> getSourceStateFootprint();

    void addSourceStateFootprint(ISourceState sourceState);

    boolean isSourceStateChanged();

    long getSessionDuration();

    IViewState getViewState();
}
