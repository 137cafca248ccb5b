/*
 * Binds insurances to a RecyclerView through BaseRecyclerAdapter: setInsurances and
 * setOnItemClickListener hand over to the base class's setData and setListener, and each row is a
 * padded TextView holding one line of text.
 */
package com.solvilix.biz.insurance.other;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.model.Insurance;

import java.util.List;

/** The user's insurances, one row each: the exam's name, its date and the insurance's status. */
class InsuranceListAdapter extends BaseRecyclerAdapter<InsuranceListAdapter.Holder,
        BaseRecyclerAdapter.OnItemClickListener, Insurance> {

    InsuranceListAdapter(Context context) {
        super(context);
    }

    void setInsurances(List<Insurance> insurances) {
        setData(insurances);
    }

    void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        setListener(listener);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context comes from the base class; the row is a bare TextView, so Holder needs no child
        // lookups.
        TextView view = new TextView(context);
        view.setPadding(32, 32, 32, 32);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Insurance insurance = getItem(position);
        ((TextView) holder.itemView).setText(insurance.exam.name + "  " + insurance.exam.date + "  " + insurance.status);
    }

    class Holder extends BaseRecyclerAdapter<Holder, BaseRecyclerAdapter.OnItemClickListener, Insurance>.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
