/*
 * Marker type for the word-list view's event listener; it declares no methods.
 */
package com.solvilix.biz.vocabularybook.wordlist.presenter;

import com.solvilix.tools.mvp.Marker;

public interface WordListViewListener extends Marker {
}
