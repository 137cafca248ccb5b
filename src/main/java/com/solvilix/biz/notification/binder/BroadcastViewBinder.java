/*
 * Renders BroadcastData rows for a MultiType list. Each holder is inflated from the broadcast
 * layout and wired to the click listener; binding colours the text by read state and shows the
 * trimmed content as HTML. The framework's create and bind calls delegate to typed protected
 * helpers.
 */
package com.solvilix.biz.notification.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.notification.data.BroadcastData;

import org.apache.commons.lang.StringUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binder of item {@link BroadcastData}
 */
public class BroadcastViewBinder extends ItemViewBinder<BroadcastData, RecyclerView.ViewHolder> {

  /**
   * May be null; the holder checks it before each call.
   */
  private BroadcastItemClickListener listener;

  public BroadcastViewBinder(BroadcastItemClickListener listener) {
    super();
    this.listener = listener;
  }

  @NonNull
  protected BroadcastViewHolder createBroadcastViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View view = inflater.inflate(R.layout.biz_layout_notification_broadcast, parent, false);
    return new BroadcastViewHolder(view, listener);
  }

  protected void bindBroadcastViewHolder(@NonNull BroadcastViewHolder holder, @NonNull BroadcastData item) {

    // Read items use the 999 gray and unread ones the 333 gray. Both branches set a colour, so a
    // recycled holder never keeps the previous row's colour.
    if (item.isRead) {
      holder.contentView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
          R.color.color_999_gray));
    } else {
      holder.contentView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
          R.color.color_333_gray));
    }

    String content = StringUtils.trim(item.content);
    holder.contentView.setText(Html.fromHtml(content));
  }

  @Override
  @NonNull
  protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return createBroadcastViewHolder(inflater, parent);
  }

  @Override
  protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull BroadcastData item) {
    // The cast holds because onCreateViewHolder only ever creates BroadcastViewHolder.
    bindBroadcastViewHolder((BroadcastViewHolder) holder, item);
  }

  public interface BroadcastItemClickListener {

    void onItemClick(int position);
  }

  public static class BroadcastViewHolder extends RecyclerView.ViewHolder {

    private TextView contentView;

    public BroadcastViewHolder(View itemView, final BroadcastItemClickListener listener) {
      super(itemView);
      contentView = (TextView) itemView.findViewById(R.id.biz_notification_content);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            // The position is read at click time, so it follows later inserts and moves. It is
            // RecyclerView.NO_POSITION while the item is being removed or laid out anew.
            listener.onItemClick(getAdapterPosition());
          }
        }
      });
    }
  }
}
