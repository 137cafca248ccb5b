package com.solvilix.biz.video.detail.recommend.presenter;

import com.solvilix.biz.common.mvp3.PresenterContract;
import com.solvilix.biz.video.detail.recommend.view.RecommendView;
import com.solvilix.tools.mvp.model.IMvpModel;

/** Presenter of the more-videos tab. */
public interface RecommendPresenter extends PresenterContract<IMvpModel, RecommendView> {

    /** Joins the tab's items, set by the detail presenter, to the programs they stand for. */
    void loadRecommend();
}
