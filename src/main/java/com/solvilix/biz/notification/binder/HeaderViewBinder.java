/*
 * Shows a fixed header layout for a NotificationListData item in a MultiType list. Nothing from
 * the item is bound, because the layout carries no data.
 */
package com.solvilix.biz.notification.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.R;
import com.solvilix.biz.notification.data.NotificationListData;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binder of Header {@link NotificationListData}
 */
public class HeaderViewBinder extends ItemViewBinder<NotificationListData, RecyclerView.ViewHolder> {

  @NonNull
  protected HeaderViewHolder createHeaderViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View view = inflater.inflate(R.layout.biz_layout_notification_broadcast_header, parent, false);
    return new HeaderViewHolder(view);
  }

  /**
   * Does nothing; none of the item's fields are displayed.
   */
  protected void bindHeaderViewHolder(@NonNull HeaderViewHolder holder, @NonNull NotificationListData item) {
  }

  @Override
  @NonNull
  protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return createHeaderViewHolder(inflater, parent);
  }

  @Override
  protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull NotificationListData item) {
    // The cast holds because createHeaderViewHolder is the only source of holders for this binder.
    bindHeaderViewHolder((HeaderViewHolder) holder, item);
  }


  /**
   * Plain holder with no view references, since nothing is bound into it.
   */
  public static class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View itemView) {
      super(itemView);
    }
  }
}
