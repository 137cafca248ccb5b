/*
 * Marker type for the view states a single word screen can show.
 */
package com.solvilix.words.learning.study.manager.source.word;

import com.solvilix.words.learning.study.manager.IViewState;

public interface IWordSourceViewState extends IViewState {
}
