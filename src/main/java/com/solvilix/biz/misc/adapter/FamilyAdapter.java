/*
 * ListView adapter that shows FamilyData rows with a title, a description and an image. Images
 * load through ImageLoader using a Glide RequestManager created from the constructor's context, so
 * requests follow that context's lifecycle. setFamilies replaces the whole list and refreshes, and
 * getView reuses rows through a tag-held view holder.
 */
package com.solvilix.biz.misc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.R;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.misc.view.ISolvilixFamilyView;

import java.util.ArrayList;
import java.util.List;

public class FamilyAdapter extends BaseAdapter {

    private List<ISolvilixFamilyView.FamilyData> families = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    private RequestManager requestManager;

    public FamilyAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Created once and shared by every row's image request.
        requestManager = Glide.with(context);
    }

    /**
     * A null argument is ignored and keeps the current rows; an empty list clears them.
     */
    public void setFamilies(List<ISolvilixFamilyView.FamilyData> newFamilies) {
        if (newFamilies != null) {
            families.clear();
            families.addAll(newFamilies);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return families.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (position < families.size()) {
            return families.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and looks up children only for new rows. Recycled rows carry their holder in
        // the tag and skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.biz_item_family, null);

            FamilyViewHolder viewHolder = new FamilyViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.text_icon);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.description = (TextView) convertView.findViewById(R.id.text_description);

            convertView.setTag(viewHolder);
        }

        FamilyViewHolder viewHolder = (FamilyViewHolder) convertView.getTag();

        // Every bind starts a fresh load for the row's URL, so a recycled row's old image is
        // replaced.
        ImageLoader.from(requestManager).into(viewHolder.icon).url(families.get(position).imageUrl).start();
        viewHolder.title.setText(families.get(position).title);
        viewHolder.description.setText(families.get(position).description);

        return convertView;
    }

    private class FamilyViewHolder {

        TextView title;
        ImageView icon;
        TextView description;
    }
}
