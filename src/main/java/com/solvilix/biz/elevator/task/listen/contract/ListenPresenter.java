/*
 * Declares no members of its own; it only extends PresenterContract.
 */
package com.solvilix.biz.elevator.task.listen.contract;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface ListenPresenter extends PresenterContract {
}
