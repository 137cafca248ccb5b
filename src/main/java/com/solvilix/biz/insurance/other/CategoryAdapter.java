/*
 * Feeds an adapter view with exam categories: setCategories replaces the whole list and notifies,
 * and getView shows each category's name centred in a reused TextView.
 */
package com.solvilix.biz.insurance.other;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilix.biz.common.model.ExamCategory;

import java.util.ArrayList;
import java.util.List;

/** The exams that insurance covers, one cell each, showing the exam's name. */
class CategoryAdapter extends BaseAdapter {

    private final Context context;
    private List<ExamCategory> categories = new ArrayList<ExamCategory>();

    CategoryAdapter(Context context) {
        this.context = context;
    }

    void setCategories(List<ExamCategory> categories) {
        // Copies the caller's list, so later changes to that list don't reach the adapter until
        // setCategories is called again.
        this.categories = new ArrayList<ExamCategory>(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public ExamCategory getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        // Gravity and padding are set on every bind, so a converted view looks like a new one; the
        // padding is in pixels.
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 32, 0, 32);
        view.setText(getItem(position).name);
        return view;
    }
}
