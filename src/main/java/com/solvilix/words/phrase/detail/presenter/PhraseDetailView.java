/*
 * Marker interface: a presenter contract with no members of its own.
 */
package com.solvilix.words.phrase.detail.presenter;

import com.solvilix.tools.mvp.presenter.MvpPresenter;

public interface PhraseDetailView extends MvpPresenter {
}
