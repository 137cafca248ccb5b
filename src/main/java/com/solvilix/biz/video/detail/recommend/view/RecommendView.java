package com.solvilix.biz.video.detail.recommend.view;

import android.view.View;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.mvp3.SBMvpViewContract;

import java.util.List;

/**
 * The detail screen's tab of more videos: the other programs of the page, each a title and a
 * cover; a tap reports the item's position.
 */
public interface RecommendView extends SBMvpViewContract<BaseRecyclerAdapter.OnItemClickListener> {

    View getRootView();

    void setItems(List<RecommendItem> items);

    void openVideoDetail(String videoId);

    class RecommendItem {
        public String title;
        public List<String> imageUrls;
    }
}
