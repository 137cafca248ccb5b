/*
 * Keeps its own copy of a list of strings and renders each one into a configurable item layout,
 * setting the text on one view id inside it. setItemLayout must be called before the spinner first
 * asks for a view.
 */
package com.solvilix.biz.misc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner's items as texts, each shown in the item layout's text view.
 */
public class CustomSpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items = new ArrayList<>();
    private int itemLayout;
    private int textViewId;

    public CustomSpinnerAdapter(Context context) {
        this.context = context;
    }

    public void setItemLayout(int itemLayout, int textViewId) {
        this.itemLayout = itemLayout;
        this.textViewId = textViewId;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen until setItems is called again. A null list throws from addAll.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given, assuming it was inflated from the same itemLayout.
        // Only the text is rebound.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemLayout, parent, false);
        ((TextView) view.findViewById(textViewId)).setText(items.get(position));
        return view;
    }
}
