/*
 * Shows a fixed empty-state layout for a NotificationDetailData item in a MultiType list. Nothing
 * from the item is bound, because the layout carries no data.
 */
package com.solvilix.biz.notification.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.R;
import com.solvilix.biz.notification.data.NotificationDetailData;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binder of Empty {@link NotificationDetailData}
 */
public class EmptyViewBinder extends ItemViewBinder<NotificationDetailData, RecyclerView.ViewHolder> {

  @NonNull
  protected EmptyViewHolder createEmptyViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View view = inflater.inflate(R.layout.biz_layout_notification_empty, parent, false);
    return new EmptyViewHolder(view);
  }

  /**
   * Does nothing; none of the item's fields are displayed.
   */
  protected void bindEmptyViewHolder(@NonNull EmptyViewHolder holder, @NonNull NotificationDetailData item) {
  }

  @Override
  @NonNull
  protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return createEmptyViewHolder(inflater, parent);
  }

  @Override
  protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull NotificationDetailData item) {
    // The cast holds because createEmptyViewHolder is the only source of holders for this binder.
    bindEmptyViewHolder((EmptyViewHolder) holder, item);
  }

  /**
   * Plain holder with no view references, since nothing is bound into it.
   */
  public static class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
      super(itemView);
    }
  }
}
