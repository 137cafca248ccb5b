/*
 * Turns taps on the more-videos list into opening another video detail screen. onCreate caches the
 * view, and loadRecommend needs it to have run first, since it sets the click listener on that
 * view. On each tap the host's ItemIdProvider presenter maps the position to a program id, and the
 * view opens that program. onDestroy clears the cached view, so taps after it do nothing.
 */
package com.solvilix.biz.video.detail.recommend.presenter;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.mvp3.SBMvpPresenter;
import com.solvilix.biz.video.detail.ItemIdProvider;
import com.solvilix.biz.video.detail.recommend.view.RecommendView;
import com.solvilix.tools.mvp.model.IMvpModel;

/**
 * A tap on a more-videos row opens that program: the host's ItemIdProvider (the detail presenter)
 * names the program at the row's position.
 */
public class RecommendPresenterImpl extends SBMvpPresenter<IMvpModel, RecommendView> implements RecommendPresenter {

    private RecommendView view;

    @Override
    protected void onCreate() {
        view = getView(RecommendView.class);
    }

    @Override
    public void loadRecommend() {
        view.setEventListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The provider is looked up on each tap rather than cached; if it is missing, or
                // it returns no id for the position, the tap has no effect.
                ItemIdProvider ids = getPresenter(ItemIdProvider.class);
                String id = ids == null ? null : ids.create(position);
                if (id != null && view != null) {
                    view.openVideoDetail(id);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        view = null;
    }
}
