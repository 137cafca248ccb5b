/*
 * Renders DataUserNotification rows in a MultiType list. The event name goes into the type view,
 * and the trimmed content is parsed as HTML into the content view. Holders are created with the
 * item click listener, and a click reports the row's current adapter position. The framework's
 * create and bind calls delegate to typed protected helpers.
 */
package com.solvilix.biz.notification.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.notification.data.DataUserNotification;

import org.apache.commons.lang.StringUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binder of item {@link DataUserNotification}
 */
public class NotificationViewBinder extends ItemViewBinder<DataUserNotification, RecyclerView.ViewHolder> {

  /**
   * May be null; the holder checks it before each call.
   */
  private NotificationItemClickListener itemClickListener;

  public NotificationViewBinder(NotificationItemClickListener listener) {
    super();
    this.itemClickListener = listener;
  }

  @NonNull
  protected NotificationViewHolder createNotificationViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View view = inflater.inflate(R.layout.biz_item_notification, parent, false);
    return new NotificationViewHolder(view, itemClickListener);
  }

  protected void bindNotificationViewHolder(@NonNull NotificationViewHolder holder, @NonNull DataUserNotification item) {

    holder.typeView.setText(item.notification.eventName);

    // Blank content sets empty text explicitly, so a recycled holder does not keep the previous
    // row's content.
    String content = StringUtils.trim(item.content);
    if (StringUtils.isNotBlank(content)) {
      holder.contentView.setText(Html.fromHtml(content));
    } else {
      holder.contentView.setText("");
    }
  }

  @Override
  @NonNull
  protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return createNotificationViewHolder(inflater, parent);
  }

  @Override
  protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull DataUserNotification item) {
    // The cast holds because this binder only creates NotificationViewHolder.
    bindNotificationViewHolder((NotificationViewHolder) holder, item);
  }

  public interface NotificationItemClickListener {
    void onItemClick(int position);
  }

  public static class NotificationViewHolder extends RecyclerView.ViewHolder {
    TextView typeView;
    TextView contentView;

    public NotificationViewHolder(View itemView,
                                  final NotificationItemClickListener listener) {
      super(itemView);
      typeView = (TextView) itemView.findViewById(R.id.type);
      contentView = (TextView) itemView.findViewById(R.id.content);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            // The position is read at click time and is RecyclerView.NO_POSITION (-1) during
            // removal or relayout.
            listener.onItemClick(getAdapterPosition());
          }
        }
      });
    }
  }
}
