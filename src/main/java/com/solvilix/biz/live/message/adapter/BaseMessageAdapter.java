/*
 * Base for the per-type message adapters. createHolder caches the parent's context and a
 * LayoutInflater, then delegates to onCreateViewHolder. bindItem records the position and
 * delegates to bindViewHolder for non-null items. Subclasses read the view type and inflater
 * through getters, so setViewType and createHolder must run before a subclass inflates.
 */
package com.solvilix.biz.live.message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvilix.biz.live.messages.MessageAdapter;
import com.solvilix.biz.live.message.model.MessageItem;

public abstract class BaseMessageAdapter<V extends MessageAdapter.MessageViewHolder> {

    private MessageAdapter.MessageAdapterListener listener;

    private Context context;

    private LayoutInflater inflater;

    private int viewType;

    private int position;

    public void setListener(MessageAdapter.MessageAdapterListener listener) {
        this.listener = listener;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public final V createHolder(@NonNull ViewGroup parent) {
        // Context and inflater are replaced on every call, and getInflater returns null until the
        // first createHolder.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        return onCreateViewHolder(parent);
    }

    public final void bindItem(V holder, MessageItem item, int position, boolean showTime) {
        this.position = position;
        if (item != null) {
            bindViewHolder(holder, item, showTime);
        }
    }

    public abstract void bindViewHolder(V holder, MessageItem item, boolean showTime);

    public abstract V onCreateViewHolder(@NonNull ViewGroup parent);

    public MessageAdapter.MessageAdapterListener getListener() {
        return listener;
    }

    public int getViewType() {
        return viewType;
    }


    public LayoutInflater getInflater() {
        return inflater;
    }
}
