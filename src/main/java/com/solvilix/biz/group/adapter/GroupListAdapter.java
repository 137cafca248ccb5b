/*
 * Backs a list view with groups held in memory: addGroups appends a batch and notifies the list,
 * and getView turns each position into a reused TextView that shows the group's name and, when
 * tapped, hands that group's id to the listener given at construction.
 */
package com.solvilix.biz.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilix.biz.group.sdk.group.Group;

import java.util.ArrayList;
import java.util.List;

/** The rows of a group list: each group's name; a tap opens the group through the listener. */
public class GroupListAdapter extends BaseAdapter {

    public static final int LIST_TYPE_DEFAULT = 0;
    public static final int ITEM_TYPE1 = 1;
    public static final int ITEM_TYPE2 = 2;

    public interface GroupClickListener {
        void openGroup(long id);
    }

    private final Context context;
    private final GroupClickListener listener;
    /**
     * Only grows: addGroups appends without removing anything or skipping duplicates.
     */
    private final List<Group> groups = new ArrayList<>();

    public GroupListAdapter(Context context, GroupClickListener listener, int listType) {
        this.context = context;
        this.listener = listener;
    }

    public void addGroups(List<Group> groups) {
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Group getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the group's own id rather than its position, so it stays with the group.
        return groups.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        final Group group = getItem(position);
        view.setText(group.name);
        // A fresh listener is set on every bind, capturing this position's group, so a recycled
        // view opens the group it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openGroup(group.id);
            }
        });
        return view;
    }
}
