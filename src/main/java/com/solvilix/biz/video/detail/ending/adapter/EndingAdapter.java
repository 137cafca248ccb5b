/*
 * RecyclerView adapter for the horizontal strip of related videos on the ending screen. Each row
 * inflates a layout with a cover image and a title. Binding reads an EndingRelatedVideo from the
 * base adapter's data and loads its image URLs through ImageLoader, using one Glide RequestManager
 * tied to the constructor's context. Item clicks reach the view through the base adapter's
 * listener, and EndingItemClickListener only narrows its type.
 */
package com.solvilix.biz.video.detail.ending.adapter;

import android.content.Context;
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
import com.solvilix.biz.video.VideoResources;
import com.solvilix.biz.video.detail.ending.view.EndingView;

public class EndingAdapter extends BaseRecyclerAdapter {
    /**
     * Created once in the constructor, so every cover load in this adapter shares one Glide
     * request manager.
     */
    private RequestManager requestManager;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder. viewType is ignored, so the
        // adapter has only one row type.
        bindHolder((EndingItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public EndingAdapter(Context context) {
        super(context);
        requestManager = Glide.with(context);
    }

    public EndingItemHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(VideoResources.layout.biz_video_item_video_detail_tail_more_video, parent, false);
        return new EndingItemHolder(itemView);
    }

    public void bindHolder(EndingItemHolder holder, int position) {
        // Items must be EndingRelatedVideo instances, as supplied by the view's bindState. Any
        // other type fails here with a ClassCastException.
        EndingView.EndingRelatedVideo relatedVideo = (EndingView.EndingRelatedVideo) getItem(position);
        holder.title.setText(relatedVideo.title);
        // Hands the whole URL list to ImageLoader and starts the load into this row's cover view.
        ImageLoader.from(requestManager).into(holder.cover).urls(relatedVideo.imageUrls).start();
    }

    public interface EndingItemClickListener extends BaseRecyclerAdapter.OnItemClickListener {
    }

    /**
     * Finds the two child views once per inflated row, so binding does no further view lookups.
     */
    class EndingItemHolder extends BaseRecyclerAdapter.ViewHolder {
        ImageView cover;
        TextView title;

        public EndingItemHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(VideoResources.id.video_detail_tail_more_video_cover);
            title = (TextView) itemView.findViewById(VideoResources.id.video_detail_tail_more_video_title);
        }
    }
}
