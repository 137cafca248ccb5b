/*
 * Generic RecyclerView adapter that keeps its own list of items, records each holder's bound
 * position, and passes item-view clicks to an optional listener. Subclasses supply
 * onCreateViewHolder and the two-argument onBindViewHolder. The payload version here stores the
 * position and then delegates.
 */
package com.solvilix.base.android;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的抽象 adapter
 * @param <T> ViewHolder 类型
 * @param <I> 用户事件接口
 * @param <D> 数据类型
 */
public abstract class BaseRecyclerAdapter<T extends BaseRecyclerAdapter.ViewHolder, I extends
        BaseRecyclerAdapter.OnItemClickListener, D> extends RecyclerView.Adapter<T> {

    protected Context context;
    /**
     * The adapter's own list; setData and addData copy the callers' elements into it.
     */
    protected List<D> data = new ArrayList<>();
    private I listener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the contents are replaced and
     * the whole set is refreshed.
     */
    public void setData(List<D> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    public void addData(List<D> data) {
        // Only the new range is announced: with 10 items, adding 5 notifies start 10 and count 5,
        // which is positions 10 to 14.
        int startIndex = getItemCount();
        getData().addAll(data);
        this.notifyItemRangeInserted(startIndex, data.size());
    }


    public List<D> getData() {
        return data;
    }

    public D getItem(int position) {
        // Negative or out-of-range positions return null instead of throwing.
        if (data != null && data.size() > 0 && position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(T holder, int position, List<Object> payloads) {
        // Stored before delegating so a click reports the position from the latest bind.
        holder.position = position;
        super.onBindViewHolder(holder, position, payloads);
    }

    public I getListener() {
        return listener;
    }

    public void setListener(I listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            // A click is ignored when no listener is set. The holder is an inner class, so it
            // reads the adapter's current listener at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onItemClick(position);
                    }
                }
            });
        }

        public final int getBoundPosition() {
            return position;
        }

    }


}
