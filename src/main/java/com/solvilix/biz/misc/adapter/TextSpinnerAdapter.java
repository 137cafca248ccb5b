/*
 * Spinner adapter over a list of strings, with separate views for the closed spinner (getView) and
 * the open list (getDropDownView). Each kind is tagged "NON_DROPDOWN" or "DROPDOWN", and a
 * recycled view with the other tag is inflated again. Two marked positions control an extra image
 * in dropdown rows. The closed view's layout and text id can be swapped through
 * setLayoutResources.
 */
package com.solvilix.biz.misc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TextSpinnerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private TextView nonDropDownText;
    private TextView dropDownText;
    private ImageView dropDownExtraImage;
    private View nonDropDownView;
    private View dropDownView;

    /**
     * When true, getCount reports one fewer than the stored items.
     */
    private boolean skipFirst = false;

    private List<String> items = new ArrayList<>();
    /**
     * A value of -1 means no position is marked.
     */
    private int visiblePosition = -1;
    private int hiddenPosition = -1;

    //控件样式
    private int layoutResId = R.layout.biz_toolbar_spinner_item_actionbar;
    /**
     * Paired with layoutResId; setLayoutResources changes both together.
     */
    private int textViewId = R.id.spinner_item_text;

    public TextSpinnerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list view is refreshed at once, as in setItems.
     */
    public void addItems(List<String> t) {
        // New strings are appended after the current ones.
        items.addAll(t);
        notifyDataSetChanged();
    }

    public void setItems(List<String> t) {
        items.clear();
        items.addAll(t);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, four items give a count of 3 when skipFirst is set.
        return skipFirst ? items.size() - 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses the view only if it was tagged as a dropdown row. Otherwise it takes the preset
        // dropDownView if one is set, or inflates the default dropdown layout.
        if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = dropDownView == null ? inflater.inflate(R.layout.biz_toolbar_spinner_item_dropdown, parent, false) : dropDownView;
            convertView.setTag("DROPDOWN");
        }


        // A preset text view or image is used when set; otherwise each is looked up in the row.
        TextView text = dropDownText == null ?
                (TextView) convertView.findViewById(R.id.spinner_dropdown_text) : dropDownText;

        ImageView extraImage = dropDownExtraImage == null ?
                (ImageView) convertView.findViewById(R.id.spinner_dropdown_extra_img) : dropDownExtraImage;

        // Blank text clears a recycled view's old text. Out-of-range positions come back
        // as empty text.
        String _text = getTextAt(position);
        if (StringUtils.isNotBlank(_text)) {
            text.setText(_text);
        } else {
            text.setText("");
        }

        // The extra image is made visible at visiblePosition and invisible at hiddenPosition. Rows
        // at other positions leave its visibility as it is.
        if (visiblePosition == position) {
            extraImage.setVisibility(View.VISIBLE);
        }
        if (hiddenPosition == position) {
            extraImage.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setVisiblePosition(int position) {
        this.visiblePosition = position;
    }

    public void setHiddenPosition(int position) {
        this.hiddenPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same tag check as the dropdown view, but inflation uses the configurable layoutResId.
        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = nonDropDownView == null ? inflater.inflate(layoutResId, parent, false) : nonDropDownView;
            convertView.setTag("NON_DROPDOWN");
        }

        TextView text = nonDropDownText == null ? (TextView) convertView.findViewById(textViewId) : nonDropDownText;
        String _text = getTextAt(position);

        // Blank text is not written here, so the view keeps whatever text it already had.
        if (StringUtils.isNotBlank(_text)) {
            text.setText(_text);
        }

        return convertView;
    }

    /**
     * Any position outside 0 to size-1 yields an empty string; for example, position 5 with three
     * items gives "".
     */
    private String getTextAt(int position) {
        String text = "";
        if (position >= 0 && position < items.size()) {
            text = items.get(position);
        }
        return text;
    }

    /**
     * Only views inflated afterwards are affected, because a recycled view tagged NON_DROPDOWN is
     * reused as it is.
     */
    public void setLayoutResources(int layoutResId, int textViewId) {
        this.layoutResId = layoutResId;
        this.textViewId = textViewId;
    }
}
