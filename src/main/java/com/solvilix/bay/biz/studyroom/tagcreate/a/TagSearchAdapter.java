/*
 * Shows tag-name search results in a RecyclerView. Each row is inflated from the tag search item
 * layout, and its single TextView is filled with the String item at that position from the base
 * adapter.
 */
package com.solvilix.bay.biz.studyroom.tagcreate.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.bay.biz.studyroom.StudyRoomResources;

public class TagSearchAdapter extends BaseRecyclerAdapter {

    /**
     * Adds no methods of its own; item clicks go through the base adapter's click listener.
     */
    public interface TagSearchListener extends BaseRecyclerAdapter.OnItemClickListener {

    }

    public TagSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from inflateViewHolder, so this cast holds.
        bindItem((TagSearchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TagSearchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater
                .from(context)
                .inflate(StudyRoomResources.layout.biz_studyroom_item_studyroom_tag_search, parent, false);
        return new TagSearchViewHolder(root);
    }

    public void bindItem(TagSearchViewHolder holder, int position) {
        // Items must be Strings; any other type throws ClassCastException here.
        String tag = (String) getItem(position);
        holder.nameView.setText(tag);
    }

    class TagSearchViewHolder extends BaseRecyclerAdapter.ViewHolder {

        private TextView nameView;

        public TagSearchViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(StudyRoomResources.id.tv_studyroom_tag_search_item_name);
        }
    }

}
