/*
 * Backs the system-message list: broadcasts accumulate in an in-memory list through addBroadcasts,
 * and each row renders one broadcast's content as HTML, reusing recycled rows through a tag-held
 * ViewHolder.
 */
package com.solvilix.biz.message;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilix.biz.message.sdk.broadcast.Broadcast;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表 adapter
 */
public class BroadcastAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Broadcast> broadcasts = new ArrayList<>();

    public BroadcastAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list shows each item twice;
     * a null list is ignored without a refresh.
     */
    public void addBroadcasts(List<Broadcast> broadcasts) {
        if (broadcasts != null) {
            this.broadcasts.addAll(broadcasts);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.broadcasts.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing, which getView checks before
        // casting.
        return position >= 0 && position < this.broadcasts.size() ? this.broadcasts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh inflate looks up the TextView; recycled views carry their holder in the
        // tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.biz_message_broadcast_item, parent, false);
            holder = new ViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (getItem(position) != null) {
            Broadcast broadcast = (Broadcast) getItem(position);
            holder.contentView.setText(Html.fromHtml(broadcast.content));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView contentView;
    }

}
