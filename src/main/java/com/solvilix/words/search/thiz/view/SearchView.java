/*
 * Marker view contract for the word search screen; it adds nothing to the base MVP view.
 */
package com.solvilix.words.search.thiz.view;

import com.solvilix.tools.mvp.view.IMvpView;

public interface SearchView extends IMvpView {

}
