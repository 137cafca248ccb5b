/*
 * View contract for the three-page training detail screen; its listener is a TrainingViewFinder
 * that supplies each page's view.
 */
package com.solvilix.biz.exam.assistant.training.view;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.exam.assistant.training.presenter.TrainingViewFinder;

public interface TrainingDetailView extends SBMvpViewContract<TrainingViewFinder> {

}
