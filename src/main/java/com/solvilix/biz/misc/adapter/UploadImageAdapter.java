/*
 * Adapter for choosing images to upload. Position 0 is always drawn as a camera tile, and later
 * positions show the image at each UploadImageInfo's URI with a check mark when it is selected.
 * Because getCount counts every element but position 0 never reads its element, the caller's list
 * reserves index 0 for the camera slot. Bitmaps come from a dedicated ImageLoader that release
 * shuts down.
 */
package com.solvilix.biz.misc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvilix.R;
import com.solvilix.biz.common.model.UploadImageInfo;
import com.solvilix.biz.misc.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UploadImageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<UploadImageInfo> images = new ArrayList<>();

    private ImageLoader imageLoader;

    public UploadImageAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
    }

    /**
     * Call this once the adapter is no longer needed, so the loader can stop its work.
     */
    public void release() {
        if (imageLoader != null) {
            imageLoader.shutdown();
        }
    }

    /**
     * A null or empty list is ignored and keeps the images already shown.
     */
    public void setImages(List<UploadImageInfo> imgs) {
        if (imgs == null || imgs.isEmpty()) {
            return;
        }
        images.clear();
        images.addAll(imgs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < images.size()) {
            return images.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UploadImageViewHolder holder;
        if (convertView == null) {
            holder = new UploadImageViewHolder();
            convertView = inflater.inflate(R.layout.biz_item_upload_image, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.selected);

            convertView.setTag(holder);
        } else {
            holder = (UploadImageViewHolder) convertView.getTag();
        }

        // The camera tile hides the check mark and uses CENTER_INSIDE, whatever the element at
        // index 0 holds.
        if (position == 0) {
            holder.selectedIcon.setVisibility(View.GONE);
            //第一个始终是拍照
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.biz_icon_camera));
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageLoader.bindUrl("camera uri", holder.image);
        } else {
            UploadImageInfo info = (UploadImageInfo) getItem(position);
            // The bitmap the loader returns for the URI is set right away.
            Bitmap bm = imageLoader.load(info.getUri(), holder.image);
            holder.image.setImageBitmap(bm);
            // The scale type is set on every bind because a recycled view may arrive from the
            // camera tile with CENTER_INSIDE.
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Both branches set the check mark, so a recycled view never keeps another item's
            // selection state.
            if (info.isSelected()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class UploadImageViewHolder {

        private ImageView image;
        private ImageView selectedIcon;
    }
}
