/*
 * A dropdown adapter for the school field whose items are set from outside and never filtered
 * locally.
 */
package com.solvilix.biz.account.user.profile;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * The school field's suggestions: the names the server found for the typed text, shown as they
 * come.
 */
public class ProfileSchoolAdapter extends ArrayAdapter<String> {

    public ProfileSchoolAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    /**
     * Clears first and then adds, so the old suggestions never mix with the new ones, and an empty
     * list empties the dropdown.
     */
    public void setSuggestions(List<String> suggestions) {
        clear();
        addAll(suggestions);
        notifyDataSetChanged();
    }

    /**
     * This filter keeps every item. performFiltering returns empty results, and publishResults
     * only refreshes the view, so typing never narrows the list that setSuggestions supplied.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
