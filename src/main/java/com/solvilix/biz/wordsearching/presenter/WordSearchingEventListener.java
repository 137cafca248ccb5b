/*
 * Callbacks the view raises when the add or forget button is tapped, each passing the Search the
 * view last showed.
 */
package com.solvilix.biz.wordsearching.presenter;

import com.solvilix.biz.common.model.Search;
import com.solvilix.tools.mvp.Marker;

public interface WordSearchingEventListener extends Marker {

    void onAddWord(Search search);

    void onForgetWord(Search search);
}
