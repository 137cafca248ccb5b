/*
 * Marker view contract for word lookup, typed to LookupEventListener events.
 */
package com.solvilix.words.search.lookup.view;

import com.solvilix.tools.mvp.view.IMvpView;
import com.solvilix.words.search.lookup.presenter.LookupEventListener;

public interface SearchWordLookupView extends IMvpView<LookupEventListener> {
}
