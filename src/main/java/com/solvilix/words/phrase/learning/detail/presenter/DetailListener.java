/*
 * Callbacks from the detail view: an item index was picked, or next was requested.
 */
package com.solvilix.words.phrase.learning.detail.presenter;

import com.solvilix.tools.mvp.Marker;

public interface DetailListener extends Marker {

    void onItemSelected(int index);

    void onNext();
}
