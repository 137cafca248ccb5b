/*
 * Feeds a RecyclerView with chat messages kept in a linked list and hands view creation and
 * binding to a BaseMessageAdapter renderer chosen by view type. registerRenderer creates renderers
 * by reflection and gives each the adapter's current listener, and setListener pushes a new
 * listener to every registered one. While binding, the adapter compares each message with the one
 * above it to decide whether to show a time, and it tells the listener when the last row is bound.
 * View types with no renderer get a blank placeholder holder.
 */
package com.solvilix.biz.live.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solvilix.biz.live.chat.TimeUtils;
import com.solvilix.biz.live.message.adapter.BaseMessageAdapter;
import com.solvilix.biz.live.message.model.MessageItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageAdapter extends RecyclerView.Adapter {

    private MessageAdapterListener listener;

    /**
     * One renderer instance per view type; registering the same type again replaces the earlier
     * instance.
     */
    private Map<Integer, BaseMessageAdapter> renderers = new HashMap<>();

    private List<MessageItem> messages = new LinkedList<>();

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    public MessageItem getMessage(int position) {
        // Out-of-range positions, including -1 for the row above the first, return null instead of
        // throwing.
        return (position >= 0 && position < messages.size()) ? messages.get(position) : null;
    }

    public void addMessage(MessageItem message) {
        int position = messages.size();
        messages.add(message);
        notifyItemInserted(position);
    }

    public void addMessages(List<MessageItem> messages, boolean byUser) {
        if (byUser) {
            // Reverses the caller's list in place and then prepends it: with [a,b,c] given and [d]
            // already held, the adapter holds [c,b,a,d].
            Collections.reverse(messages);
            this.messages.addAll(0, messages);
            notifyItemRangeInserted(0, messages.size());
        } else {
            // Otherwise the batch is appended in its given order after the current last item.
            int position = this.messages.size();
            this.messages.addAll(messages);
            notifyItemRangeInserted(position, messages.size());
        }
    }

    public void appendMessages(List<MessageItem> messageItems) {
        int position = this.messages.size();
        this.messages.addAll(messageItems);
        notifyItemRangeInserted(position, messageItems.size());
    }

    public void registerRenderer(
            int viewType,
            Class<? extends BaseMessageAdapter> renderer) {

        try {
            // newInstance needs an accessible no-argument constructor; a failure is only printed,
            // so the type stays unregistered and its rows fall back to the blank holder.
            BaseMessageAdapter baseMessageAdapter = renderer.newInstance();
            baseMessageAdapter.setViewType(viewType);
            baseMessageAdapter.setListener(listener);
            renderers.put(viewType, baseMessageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        BaseMessageAdapter accountAdapter = findRenderer(viewType);
        if (accountAdapter == null) {
            return createEmptyViewHolder(parent.getContext());
        }

        return accountAdapter.createHolder(parent);
    }

    public void bindMessage(MessageViewHolder viewHolder, int position) {
        // Runs before the placeholder check, so the end is reported even when the last row has no
        // renderer.
        if (position == getItemCount() - 1 && listener != null) {
            listener.onReachEnd();
        }

        if (viewHolder instanceof EmptyViewHolder) {
            return;
        }

        BaseMessageAdapter adapter = findRenderer(getItemViewType(position));
        if (adapter == null || getMessage(position) == null) {
            return;
        }

        MessageItem current = getMessage(position);
        // At position 0 this is null, and shouldShowTime then returns false, so the first message
        // never shows its time.
        MessageItem last = getMessage(position - 1);
        boolean showTime = shouldShowTime(current, last);
        adapter.bindItem(viewHolder, getMessage(position), position, showTime);
    }

    // Time is shown when the previous message has no timestamp, or when more than 15 units passed since it.
    private boolean shouldShowTime(MessageItem current, MessageItem last) {
        if (current == null || !current.getMessage().hasTimestamp()) {
            return false;
        }
        if (last != null && !last.getMessage().hasTimestamp()) {
            return true;
        }
        if (last == null || !last.getMessage().hasTimestamp()) {
            return false;
        }

        // The result must exceed 15: a value of 15 hides the time, and 16 shows it.
        long x = TimeUtils.secondsBetween(current.getMessage().timestamp, last.getMessage().timestamp);
        return x > 15;
    }

    private EmptyViewHolder createEmptyViewHolder(Context context) {
        View emptyView = new View(context);
        return new EmptyViewHolder(emptyView);
    }

    @Override public int getItemViewType(int position) {
        return getMessage(position).getType();
    }

    @Override public int getItemCount() {
        return messages.size();
    }

    private BaseMessageAdapter findRenderer(int viewType) {
        return renderers.get(viewType);
    }

    public void setListener(MessageAdapterListener listener) {
        this.listener = listener;
        // Renderers registered after this call receive the listener in registerRenderer, so either
        // call order reaches every renderer.
        Set<Map.Entry<Integer, BaseMessageAdapter>> entries = renderers.entrySet();
        for (Map.Entry<Integer, BaseMessageAdapter> entry : entries) {
            entry.getValue().setListener(listener);
        }
    }

    /**
     * Marks placeholder rows so bindMessage can skip binding them.
     */
    private static class EmptyViewHolder extends ContentViewHolder {
        private EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class ContentViewHolder extends MessageViewHolder {
        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract static class MessageViewHolder<T> extends RecyclerView.ViewHolder {
        public MessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface MessageAdapterListener {
        void onSendText(String message);

        void onReachEnd();
    }
}
