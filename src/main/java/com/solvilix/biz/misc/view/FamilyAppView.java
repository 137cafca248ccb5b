/*
 * Shows family app entries in a ListView through FamilyAdapter, with a DIndicatorWrapper that
 * switches between failure and content states. Row clicks become AppClickListener calls carrying
 * the entry's identifier. Rows are resolved against items, the list kept here alongside the
 * adapter's data.
 */
package com.solvilix.biz.misc.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvilix.ResourceIds;
import com.solvilix.biz.common.cview.DIndicatorWrapper;
import com.solvilix.biz.misc.adapter.FamilyAdapter;

import java.util.ArrayList;
import java.util.List;

public class FamilyAppView implements AdapterView.OnItemClickListener, ISolvilixFamilyView {
    private FamilyAdapter adapter;
    private DIndicatorWrapper indicator;
    private List<ISolvilixFamilyView.FamilyData> items = new ArrayList<>();
    private ISolvilixFamilyView.AppClickListener listener;

    public FamilyAppView(View view) {
        // Initialize view specific members
        indicator = (DIndicatorWrapper) view.findViewById(ResourceIds.Id.indicator_wrapper);
        ListView listView = (ListView) view.findViewById(ResourceIds.Id.recommend_app);
        listView.setOnItemClickListener(this);
        // Initialize view
        adapter = new FamilyAdapter(view.getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void showFamilies(List<ISolvilixFamilyView.FamilyData> datas) {
        // Null or empty input is ignored and earlier entries stay on screen; otherwise the batch
        // is appended to items and given to the adapter.
        if (datas != null && !datas.isEmpty()) {
            items.addAll(datas);
            adapter.setFamilies(datas);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is bounds-checked against items before lookup, and clicks that arrive
        // before setListener are dropped.
        if (listener != null && position >= 0 && position < items.size()) {
            listener.onAppClick(items.get(position).identifier);
        }
    }

    @Override
    public void showFailure() {
        indicator.showFailure();
    }

    @Override
    public void showLoading() {
        indicator.showContent();
    }

    @Override
    public void setListener(ISolvilixFamilyView.AppClickListener listener) {
        this.listener = listener;
    }
}
