/*
 * Grammar presenter contract; it adds nothing to PresenterContract.
 */
package com.solvilix.biz.elevator.task.grammar.page;

import com.solvilix.biz.common.mvp3.PresenterContract;

public interface GrammarPresenterContract extends PresenterContract {
}
