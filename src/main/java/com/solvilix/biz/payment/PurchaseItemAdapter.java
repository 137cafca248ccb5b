/*
 * Lists purchasable items using the data, getItem and listener of BaseRecyclerAdapter, with each
 * item wrapped in a PurchaseItemState. Every row uses one layout that shows subject, unit and
 * price, and the view type only decides whether the checkbox shows. With a single item the
 * checkbox is hidden; otherwise it shows the selected flag. A disabled item shows a warning.
 * Checkbox changes go to the base adapter's listener with the row's current adapter position.
 */
package com.solvilix.biz.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solvilix.R;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.model.PurchaseItem;

public class PurchaseItemAdapter extends BaseRecyclerAdapter {

    /**
     * The state of one row, held in the base adapter's data: selected drives the checkbox, and
     * enabled decides whether the warning shows.
     */
    public static class PurchaseItemState {

        public PurchaseItem item;

        public boolean selected = false;

        public boolean enabled = true;
    }

    private LayoutInflater inflater;

    public PurchaseItemAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public class PurchaseItemViewHolder extends BaseRecyclerAdapter.ViewHolder {

        private TextView labelView;

        private TextView priceView;

        private CheckBox statusBox;

        private TextView warningView;

        public PurchaseItemViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.item_purchase_dialog_label);
            priceView = (TextView) itemView.findViewById(R.id.item_purchase_dialog_price);
            statusBox = (CheckBox) itemView.findViewById(R.id.item_purchase_dialog_status);
            warningView = (TextView) itemView.findViewById(R.id.item_purchase_dialog_warning);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((PurchaseItemViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 0 when exactly one item is listed and type 1 otherwise, so the type
        // depends on the list size, not on the row.
        return data.size() == 1 ? 0 : 1;
    }

    public PurchaseItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PurchaseItemViewHolder(
                inflater.inflate(R.layout.biz_item_purchase_dialog, parent, false));
    }

    public void bindItemViewHolder(final PurchaseItemViewHolder holder, int position) {
        PurchaseItemState state = (PurchaseItemState) getItem(position);

        // For example, a subject "A" with unit "B" gives the label "AB/".
        holder.labelView.setText(String.format("%s%s/", state.item.getSubject(), state.item.getUnit()));
        holder.priceView.setText(String.format("%d贝壳", state.item.getPrice()));

        if (getItemViewType(position) == 0) {
            // INVISIBLE rather than GONE keeps the checkbox's space in the layout.
            holder.statusBox.setVisibility(View.INVISIBLE);
        } else {
            holder.statusBox.setVisibility(View.VISIBLE);
            // Clearing the listener first means that setting the checked state of a recycled box
            // does not fire the previous row's listener.
            holder.statusBox.setOnCheckedChangeListener(null);
            holder.statusBox.setChecked(state.selected);
        }

        holder.warningView.setVisibility(state.enabled ? View.INVISIBLE : View.VISIBLE);

        // The listener is attached after the checked state is set, so binding fires no callback.
        // getAdapterPosition is read when the box changes, so it follows any later move of the
        // row.
        holder.statusBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (getListener() != null) {
                    getListener().onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }
}
