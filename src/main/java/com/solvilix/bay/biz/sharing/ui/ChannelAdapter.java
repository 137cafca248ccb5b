/*
 * Adapter for the share dialog's channel grid: each ChannelItem supplies an icon and label that
 * are bound into an inflated cell, and a tap on a cell is routed by the base class's click
 * handling to that item's own onClick. It extends the base adapter as a raw type, so items are
 * held as plain objects and cast back to ChannelItem on bind and on click.
 */
package com.solvilix.bay.biz.sharing.ui;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.bay.biz.sharing.R;

class ChannelAdapter extends GenericRecyclerAdapter {

    LayoutInflater inflater;

    public ChannelAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores clicks whose stored position lies outside the current list, so an
                // out-of-range index never reaches items.get.
                if (items == null || position < 0 || position >= getItemCount()) {
                    return;
                }
                ChannelItem item = (ChannelItem) items.get(position);
                item.onClick();
            }
        });
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.biz_sharing_layout_solvilix_share_dialog_item, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder vh = (ChannelViewHolder) holder;
        ChannelItem item = (ChannelItem) getItem(position);
        vh.icon.setImageResource(item.iconRes);
        vh.label.setText(item.label);
    }

    class ChannelViewHolder extends GenericRecyclerAdapter.ItemViewHolder {

        private ImageView icon;
        private TextView label;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            icon =  (ImageView) itemView.findViewById(R.id.channel_img);
            label = (TextView)  itemView.findViewById(R.id.chanel_text);
        }
    }

    /**
     * Each item carries its own click action; iconRes and label must be set before the item is
     * bound.
     */
    public abstract static class ChannelItem {
        public abstract void onClick();
        public @DrawableRes
        int iconRes;
        public String label;
    }

}
