/*
 * Base RecyclerView adapter that keeps its own list of data items and turns a tap on any item view
 * into one OnItemClickListener call with that view's position. Each ItemViewHolder records the
 * position it was last bound to, and the payload overload of onBindViewHolder stores it before the
 * usual binding runs.
 */
package com.solvilix.bay.biz.sharing.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 适用于所有的 RecyclerAdapter
 * 逻辑: 将泛型封装一层, 处理点击事件
 */
abstract class GenericRecyclerAdapter<VH extends GenericRecyclerAdapter.ItemViewHolder,
        L extends GenericRecyclerAdapter.OnItemClickListener,
        D> extends RecyclerView.Adapter {

    /**
     * RecyclerView 的基本数据都是要一个数据容器, 这个使用 List 作为容器
     */
    protected List<D> items = new ArrayList<>();

    protected Context context;

    private L listener;

    /**
     * 用于 ViewHolder 的点击 (采用接口回调方式)
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Written on every bind by the payload overload of onBindViewHolder; the click handler
         * reports this value, so it is only as current as the last bind.
         */
        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // 对 ViewHolder 的点击操作集中处理
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is looked up at click time, so one set after the holders are
                    // created still takes effect.
                    if (getListener() != null) {
                        getListener().onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * 适配器实现此接口, 以处理点击响应
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public GenericRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 替换数据项
     *
     * @param items {@link List} 数据容器
     */
    public void setItems(List<D> items) {
        // A null list is ignored and leaves the current items in place; otherwise the elements are
        // copied into this adapter's own list, so later changes to the caller's list are not seen.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 获取到数据, 索引越界时返回 null
     *
     * @param position 数据的索引
     */
    public D getItem(int position) {
        return (items != null && items.size() > 0 && position >= 0 && position < items.size()) ?
                items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ((VH) holder).position = position;
        super.onBindViewHolder(holder, position, payloads);
    }

    public L getListener() {
        return listener;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }
}
