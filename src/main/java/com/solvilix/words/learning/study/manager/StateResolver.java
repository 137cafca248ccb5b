/*
 * Computes the next source state from the current session and a UI action.
 */
package com.solvilix.words.learning.study.manager;

public interface StateResolver<SS extends ISourceState> {

    SS resolve(ILearnSession currentSession, UIAction action);

}
