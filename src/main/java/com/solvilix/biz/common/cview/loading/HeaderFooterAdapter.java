/*
 * Wraps another RecyclerView adapter and shows an optional header row before its items and an
 * optional footer row after them. Each of headerLayout and footerLayout becomes one row when it
 * has at least one child, so inner positions are shifted by headerCount(). The observer registered
 * on the inner adapter forwards its change events with that shift so the outer list stays in step.
 * Header and footer holders wrap the layouts themselves, and their binding is reported through
 * ViewBindListener.
 */
package com.solvilix.biz.common.cview.loading;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    private ViewBindListener listener;

    /**
     * Translates inner-adapter notifications into outer positions by adding headerCount(); moves
     * are not shifted but trigger a full refresh instead.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeChanged(headerCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeInserted(headerCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeRemoved(headerCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }
    };

    public HeaderFooterAdapter(RecyclerView.Adapter inner, LinearLayout header, LinearLayout footer) {
        innerAdapter = inner;
        headerLayout = header;
        footerLayout = footer;
        // Without this registration, changes to the inner data would not reach the RecyclerView
        // through this wrapper.
        innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    public void setListener(ViewBindListener listener) {
        this.listener = listener;
    }

    /**
     * The header counts as a single row whatever number of children it holds, and the count is
     * read live on each call, so adding its first child shifts every later position.
     */
    private int headerCount() {
        boolean hasHeader = (headerLayout != null && headerLayout.getChildCount() > 0);
        return hasHeader ? 1 : 0;
    }

    private int footerCount() {
        boolean hasFooter = footerLayout != null && footerLayout.getChildCount() > 0;
        return hasFooter ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + headerCount() + footerCount();
    }

    /**
     * Example: with a header child, three inner items and a footer child, getItemCount() is 5;
     * position 0 gives 256, positions 1 to 3 give the inner types of items 0 to 2, and position 4
     * gives 4096. Inner view types must differ from 256 and 4096, since onCreateViewHolder treats
     * those values as header and footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < headerCount()) {
            return 256; // header
        } else if (headerCount() <= position && position < headerCount() + innerAdapter.getItemCount()) {
            return innerAdapter.getItemViewType(position - headerCount());
        } else if (headerCount() + innerAdapter.getItemCount() <= position && position < getItemCount()) {
            return 4096; // footer
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 256) {
            return new HeaderViewHolder(headerLayout);
        } else if (viewType == 4096) {
            return new FooterViewHolder(footerLayout);
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * RecyclerView binds through this overload; super routes to the two-argument version, which
     * reports header and footer binds, and then only inner rows are passed on with their position
     * less headerCount().
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (headerCount() <= position && position < innerAdapter.getItemCount() + headerCount()) {
            innerAdapter.onBindViewHolder(holder, position - headerCount(), payloads);
        }
    }

    /**
     * Inner rows are not bound here; only the payload overload above passes them to the inner
     * adapter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (listener != null) {
            if (holder instanceof HeaderViewHolder) {
                listener.onBindHeader(holder, position);
            }
            if (holder instanceof FooterViewHolder) {
                listener.onBindFooter(holder, position);
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    interface ViewBindListener {
        void onBindHeader(RecyclerView.ViewHolder vh, int position);
        void onBindFooter(RecyclerView.ViewHolder vh, int position);
    }
}
