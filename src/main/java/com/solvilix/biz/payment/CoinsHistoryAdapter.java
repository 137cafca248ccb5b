/*
 * Shows a coin transaction history in a RecyclerView: one row per record, then an optional
 * load-more row at the end. setRecords replaces the list, and showLoadMore and hideLoadMore toggle
 * the last row. Each of them calls notifyDataSetChanged, so the view asks getItemCount and
 * getItemViewType again. Positions below the record count get view type 1 and a record holder, and
 * the position after them gets type 0 and the load-more holder. Tapping a record row sends its
 * bound position to the registered listener.
 */
package com.solvilix.biz.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.biz.account.user.sdk.coins.CoinsBillPage;
import com.solvilix.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CoinsHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Always 1 or 0, because getItemCount adds it straight to the record count. It starts at 1, so
     * the load-more row shows before either toggle is called.
     */
    private int loadMoreVisible = 1;

    /**
     * The adapter's own list: setRecords copies the given records into it with addAll and does not
     * keep the caller's list.
     */
    private List<CoinsBillPage.CoinsHistoryRecord> records = new ArrayList<>();

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public View loadMoreView;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreView = itemView;
        }
    }

    public CoinsHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<CoinsBillPage.CoinsHistoryRecord> records) {
        // A null list is ignored and leaves the current rows in place, while an empty list clears
        // them.
        if (records != null) {
            this.records.clear();
            this.records.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void showLoadMore() {
        loadMoreVisible = 1;
        notifyDataSetChanged();
    }

    public void hideLoadMore() {
        loadMoreVisible = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 records, positions 0 to 2 give type 1, and position 3, the load-more row, gives
        // type 0.
        return position < records.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The second parameter carries the view type from getItemViewType, so 0 builds the
        // load-more row and any other value builds a record row.
        return position == 0 ?
                new LoadMoreViewHolder(inflater.inflate(R.layout.biz_common_item_load_more, parent, false)) :
                new CoinsRecordViewHolder(inflater.inflate(R.layout.biz_item_coins_history_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position check skips a record holder bound at an index past the end of the list.
        if (holder instanceof CoinsRecordViewHolder && position < records.size()) {
            CoinsRecordViewHolder holder1 = (CoinsRecordViewHolder) holder;
            holder1.noteView.setText(records.get(position).note);
            holder1.timeView.setText(DateUtils.convertPattern(records.get(position).timestamp, "yyyy.MM.dd  HH:mm"));
            // Only the two transaction types matched here set the sign and colour. For any other
            // type, this recycled holder keeps the change text and colour of the record it showed
            // before.
            if (StringUtils.equals("收入", records.get(position).transactionType)) {
                holder1.changeView.setText(String.format("+ %s", records.get(position).value));
                int color = context.getResources().getColor(R.color.color_298_green_186_green);
                holder1.changeView.setTextColor(color);
            } else if (StringUtils.equals("支出", records.get(position).transactionType)){
                holder1.changeView.setText(String.format("- %s", records.get(position).value));
                int color = context.getResources().getColor(R.color.color_f72_orange);
                holder1.changeView.setTextColor(color);
            }
            // Kept so the row's click handler can report which record was tapped.
            holder1.position = position;
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder holder1 = (LoadMoreViewHolder) holder;
            holder1.loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 records with load-more shown give 6 rows, and with it hidden they give 5.
        return records.size() + loadMoreVisible;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class CoinsRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView noteView;

        public TextView timeView;

        public TextView changeView;

        public int position;

        public CoinsRecordViewHolder(View itemView) {
            super(itemView);
            noteView = (TextView) itemView.findViewById(R.id.content);
            timeView = (TextView) itemView.findViewById(R.id.time);
            changeView = (TextView) itemView.findViewById(R.id.change_coins);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Sends the position from the last bind, read when the click happens, and
                        // does nothing while no listener is set.
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }
}
