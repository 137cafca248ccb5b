/*
 * RecyclerView adapter that shows RecommendView.RecommendItem entries, each as a cover image and a
 * title. It uses one view type: onCreateViewHolder ignores viewType, and onBindViewHolder casts
 * every holder to MoreVideoViewHolder.
 */
package com.solvilix.biz.video.detail.comment.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.video.R;
import com.solvilix.biz.video.detail.recommend.view.RecommendView;

public class MoreVideoAdapter extends BaseRecyclerAdapter {

    /**
     * Glide request manager tied to the activity passed in, so image loads follow that activity's
     * lifecycle.
     */
    private RequestManager imageLoader;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMoreVideoViewHolder((MoreVideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMoreVideoViewHolder(parent, viewType);
    }

    public MoreVideoAdapter(Activity activity) {
        super(activity);
        this.imageLoader = Glide.with(activity);
    }

    public MoreVideoViewHolder createMoreVideoViewHolder(ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.biz_video_item_video_detail_more_video, parent, false);
        return new MoreVideoViewHolder(layout);
    }

    public void bindMoreVideoViewHolder(MoreVideoViewHolder videoHolder, int position) {
        // There is no null check here, so each item must be a non-null RecommendItem; otherwise
        // the cast or the title read fails.
        RecommendView.RecommendItem videoItem = (RecommendView.RecommendItem)getItem(position);
        videoHolder.title.setText(videoItem.title);
        // The cover loads from the item's imageUrls list through the shared ImageLoader builder,
        // not from a single url.
        ImageLoader.from(imageLoader)
                .into(videoHolder.cover)
                .urls(videoItem.imageUrls)
                .start();
    }

    /**
     * Holds only the cover and title views; no click handling is set up here.
     */
    class MoreVideoViewHolder extends BaseRecyclerAdapter.ViewHolder {

        ImageView cover;
        TextView title;

        public MoreVideoViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.video_detail_more_video_cover);
            title = (TextView) view.findViewById(R.id.video_detail_more_video_title);
        }
    }
}
