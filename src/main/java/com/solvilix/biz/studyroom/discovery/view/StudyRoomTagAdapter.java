/*
 * Adapts the base recycler adapter to tags. Each row is inflated from the tag search layout and
 * shows the tag's name. A tap passes that row's tag to the listener given through
 * setOnTagClickListener.
 */
package com.solvilix.biz.studyroom.discovery.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.R;
import com.solvilix.biz.studyroom.sdk.StudyRoomTag;

/**
 * Rows of tags by name; a tap on a row reports its tag.
 */
public class StudyRoomTagAdapter extends BaseRecyclerAdapter<StudyRoomTagAdapter.TagViewHolder,
        StudyRoomTagAdapter.OnTagClickListener, StudyRoomTag> {

    public interface OnTagClickListener extends BaseRecyclerAdapter.OnItemClickListener {
        void onTagClick(StudyRoomTag tag);
    }

    public StudyRoomTagAdapter(Context context) {
        super(context);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        // Stored in the base adapter, from which getListener reads it back as an
        // OnTagClickListener.
        setListener(listener);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.biz_studyroom_item_studyroom_tag_search, parent, false));
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        holder.nameView.setText(getItem(position).name);
        // The click listener is set again on every bind, so a recycled row reports for its latest
        // position. The tag itself is read from the adapter's items only when the tap happens, not
        // at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onTagClick(getItem(position));
            }
        });
    }

    class TagViewHolder extends BaseRecyclerAdapter.ViewHolder {

        private final TextView nameView;

        TagViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_studyroom_tag_search_item_name);
        }
    }
}
