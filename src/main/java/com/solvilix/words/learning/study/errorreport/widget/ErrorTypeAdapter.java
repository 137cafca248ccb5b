/*
 * Adapter that shows each WordsError as a row with its name and a chosen or unchosen icon, and
 * tracks one selected item. It holds the list by reference, so the owner changes the list and
 * calls notifyDataSetChanged to refresh the rows.
 */
package com.solvilix.words.learning.study.errorreport.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.words.R;
import com.solvilix.words.learning.study.errorreport.model.WordsError;

import java.util.List;

public class ErrorTypeAdapter extends BaseAdapter {

    private Context context;

    private List<WordsError> errors;

    /**
     * Compared by identity in isSelected, so a row counts as selected only if it is the exact
     * object that was picked, not an equal copy. It is not cleared when the list changes.
     */
    private WordsError selectedError;

    public ErrorTypeAdapter(Context context, List<WordsError> errors) {
        this.context = context;
        this.errors = errors;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return errors == null ? 0 : errors.size();
    }

    @Override
    public Object getItem(int position) {
        return errors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and creates a ViewHolder only for new rows; recycled rows reuse the
        // holder stored in their tag. Both the name and the icon are set on every bind, so
        // recycled rows never show old content.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_words_error_type, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WordsError item = errors.get(position);
        holder.nameText.setText(item.getName());
        holder.stateIcon.setImageResource(
                isSelected(item) ? R.drawable.ic_choose : R.drawable.ic_unchoose);

        return convertView;
    }

    private boolean isSelected(WordsError item) {
        return item == selectedError;
    }

    public void selectItem(int position) {
        selectedError = errors.get(position);
        notifyDataSetChanged();
    }

    private static class ViewHolder {

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_choose_state);
            nameText = (TextView) itemView.findViewById(R.id.tv_error_type);
        }

        View itemView;
        ImageView stateIcon;
        TextView nameText;
    }
}
