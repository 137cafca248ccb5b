/*
 * Presenter contract for the user page that adds nothing to PresenterContract.
 */
package com.solvilix.biz.app.sdk.home.user.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface UserPresenter extends PresenterContract {

}
