/*
 * Shows award rows in a RecyclerView, each with a description and a rounded cover image loaded
 * through one shared Glide request manager. The framework's create and bind callbacks pass
 * straight to the public createItemViewHolder and bindItemViewHolder, which inflate the row layout
 * and fill an AwardViewHolder from the Award at that position.
 */
package com.solvilix.biz.exam.assistant.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Award;

public class AwardIntroAdapter extends BaseRecyclerAdapter {

    /**
     * Glide request manager taken once from the adapter's context and reused for every row's load
     * and clear.
     */
    private RequestManager requestManager;

    public AwardIntroAdapter(Context context) {
        super(context);
        requestManager = com.bumptech.glide.Glide.with(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AwardViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                ExamResources.Layout2.biz_exam_item_award_intro_list, parent, false);
        return new AwardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders from
        // createItemViewHolder.
        bindItemViewHolder((AwardViewHolder) h, position);
    }

    public void bindItemViewHolder(AwardViewHolder holder, int position) {
        Award award = (Award) getItem(position);
        // A null item leaves the row's text and image as they were from its last binding.
        if (award != null) {
            holder.introView.setText(award.description);
            // With no image URLs the cover is not loaded, so a recycled row's previous image is
            // cleared.
            if (award.imageUrls == null) {
                requestManager.clear(holder.coverView);
                holder.coverView.setImageDrawable(null);
            } else {
                // Passes the whole URL list to ImageLoader with corner radius 8 and Glide's DATA
                // disk cache strategy, which caches the fetched source data rather than
                // transformed results.
                ImageLoader.from(requestManager)
                        .target(holder.coverView)
                        .urls(award.imageUrls)
                        .radius(8.0F)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .start();
            }
        }
    }

    public class AwardViewHolder extends BaseRecyclerAdapter.ViewHolder {

        private TextView introView;
        private ImageView coverView;

        public AwardViewHolder(View itemView) {
            super(itemView);
            introView = (TextView) itemView.findViewById(ExamResources.Id.intro);
            coverView = (ImageView) itemView.findViewById(ExamResources.Id.cover);
        }

    }

}
