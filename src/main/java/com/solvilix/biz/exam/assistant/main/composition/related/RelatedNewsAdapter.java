/*
 * Shows a list of Section.News items in a RecyclerView, one title per row. The base adapter holds
 * the items and supplies them through getItem. The overridden create and bind methods delegate to
 * public helpers, which inflate the row layout and set each title in a cached font.
 */
package com.solvilix.biz.exam.assistant.main.composition.related;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.common.api.exam.model.Section;

public class RelatedNewsAdapter extends BaseRecyclerAdapter<RelatedNewsAdapter.RelatedNewsViewHolder, BaseRecyclerAdapter.OnItemClickListener, Section.News> {

    public RelatedNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public RelatedNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RelatedNewsViewHolder holder, final int position) {
        bindNews(holder, position);
    }

    /**
     * viewType is ignored, so every row uses the same related-news layout; it is inflated without
     * attaching, so the RecyclerView can add it itself.
     */
    public RelatedNewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ExamResources.Layout2.biz_exam_item_related_news_list, parent, false);
        return new RelatedNewsViewHolder(view);
    }

    public void bindNews(RelatedNewsViewHolder holder, int position) {
        Section.News relatedItem = getItem(position);
        // A null item returns early and leaves the recycled holder showing whatever title it held
        // before.
        if (relatedItem == null) return;
        // 标题
        holder.titleView.setText(relatedItem.title);
        // TypefaceCache is asked for the same font file on every bind.
        holder.titleView.setTypeface(TypefaceCache.getTypeface(context, "NotoSans-Regular.otf"));
    }

    /**
     * Looks up the title view once per row, so later binds do not search the layout again.
     */
    public class RelatedNewsViewHolder extends BaseRecyclerAdapter.ViewHolder {

        private TextView titleView;

        public RelatedNewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ExamResources.Id.title);
        }
    }
}
