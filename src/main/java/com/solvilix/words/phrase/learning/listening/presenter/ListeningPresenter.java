/*
 * Marker type for the listening presenter; it declares nothing beyond PresenterContract.
 */
package com.solvilix.words.phrase.learning.listening.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface ListeningPresenter extends PresenterContract {

}
