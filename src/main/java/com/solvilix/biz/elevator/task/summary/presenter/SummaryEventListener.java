/*
 * Callbacks the summary list raises when a word is tapped or its action button is pressed.
 */
package com.solvilix.biz.elevator.task.summary.presenter;

import com.solvilix.tools.mvp.Marker;

public interface SummaryEventListener extends Marker {

    void onWordClick(String id);

    void onItemAction(long learningId, long searchId, int position);

}
