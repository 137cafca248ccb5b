/*
 * MultiType binder that shows a DescriptionItem as a single row of text. It inflates the
 * description layout, keeps the text view in the holder, and copies the item's text into that view
 * on each bind.
 */
package com.solvilix.biz.elevator.task.summary.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.biz.elevator.R;

import me.drakeet.multitype.ItemViewBinder;

public class DescriptionBinder extends ItemViewBinder<DescriptionItem, DescriptionBinder.DescriptionViewHolder> {

    @Override
    @NonNull
    protected DescriptionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container){
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View rootV = inflater.inflate(R.layout.biz_elevator_layout_summary_description_item, container, false);
        return new DescriptionViewHolder(rootV);
    }

    @Override
    protected void onBindViewHolder(@NonNull DescriptionViewHolder holder, @NonNull DescriptionItem item){
        holder.descriptionView.setText(item.text);
    }

    static class DescriptionViewHolder extends RecyclerView.ViewHolder {

        TextView descriptionView;
        public DescriptionViewHolder(View itemView) {
            super(itemView);
            // The text view is found once per holder, so each bind only sets its text.
            descriptionView = (TextView)itemView.findViewById(R.id.description);
        }
    }

}
