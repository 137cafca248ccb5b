/*
 * Marker type for the view states a word group screen can show.
 */
package com.solvilix.words.learning.study.manager.source.group;

import com.solvilix.words.learning.study.manager.IViewState;

public interface IWordGroupSourceViewState extends IViewState {
}
