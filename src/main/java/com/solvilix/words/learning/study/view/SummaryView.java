/*
 * View contract that ExplorePresenter drives: the loading flag, the current page, hiding, an
 * expanded query, the content view and the end of a refresh, with events reported through
 * SummaryListener.
 */
package com.solvilix.words.learning.study.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.words.learning.study.presenter.listener.SummaryListener;

public interface SummaryView extends SBMvpViewContract<SummaryListener> {

    void setLoading(boolean loading);

    void setCurrentPage(int page);

    void hide();

    boolean isExpanded();

    View getContentView();

    void finishRefresh();
}
