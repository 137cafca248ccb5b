/*
 * Shows words and their definitions to study before a test, filled from ReviewListEvent events:
 * count 1 shows the presenter's loading and count 2 loads the words. The adapter reads the shared
 * items list, which loadItems and clearItems change before notifying it. The next button and an
 * empty word list both advance the presenter through moveNext().
 */
package com.solvilix.sentence.review.explore.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.sentence.R;
import com.solvilix.sentence.event.ReviewListEvent;
import com.solvilix.sentence.model.ReviewWord;
import com.solvilix.sentence.review.explore.TestView;

import java.util.ArrayList;
import java.util.List;

public class PreparationFragment implements View.OnClickListener, TestView {

    private View rootView;
    private ListView listView;
    private View nextButton;

    private PreparationAdapter adapter;
    private List<PreparationItem> items;
    /**
     * Null until setPresenter. start() calls it before any null check, so it must be set before
     * the view starts.
     */
    private TestView.Presenter listener;

    public PreparationFragment(LayoutInflater inflater, ViewGroup parent) {
        rootView = inflater.inflate(R.layout.biz_sentence_layout_review_preparation, parent, false);
        parent.addView(rootView);

        nextButton = rootView.findViewById(R.id.preparation_btn_next);
        nextButton.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.preparation_list);
        items = new ArrayList<PreparationItem>();
        adapter = new PreparationAdapter(rootView.getContext(), items);
        listView.setAdapter(adapter);

        // Delivers ReviewListEvent to onEventMainThread until destroy() unregisters.
        EventBusUtils.register(this);
    }

    public void onEventMainThread(ReviewListEvent event){
        // Event counts other than 1 and 2 are ignored.
        switch (event.getCount()){
            case 1:
                startPreparation();
                break;
            case 2:
                loadItems(event.getItems());
                break;
        }
    }

    private void startPreparation(){
        if (listener != null) {
            listener.showLoading();
        }
    }

    /**
     * Loading is dismissed, the presenter moves to the next question and the stat bar is refreshed
     * before the list is rebuilt.
     * With null or empty content the list is cleared, the root visibility is left as it is, and
     * the test finishes immediately.
     */
    private void loadItems(List<ReviewWord> content){
        if (listener != null) {
            listener.dismissLoading();
            listener.markDone();
            listener.refreshStat();
        }
        items.clear();
        // Each ReviewWord's word and definition are copied into a new item, and
        // notifyDataSetChanged makes the list redraw from the refilled list.
        if (content != null && content.size() != 0){
            rootView.setVisibility(View.VISIBLE);
            for (ReviewWord word: content){
                PreparationItem item = new PreparationItem();
                item.word = word.word;
                item.definition = word.definition;
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.moveNext();
            }
        }
    }

    @Override
    public void start() {
        // Once the test is done, start only sets a fixed title and keeps the list as loaded.
        // Otherwise loadItems(null) takes the empty path, clearing the list and moving on at once.
        if (listener.isTestDone()) {
            if (listener != null) {
                listener.setTitle("预习");
            }
        } else {
            loadItems(null);
        }
    }

    @Override
    public void stop() {
        // Hides and empties the list; the event registration stays until destroy().
        rootView.setVisibility(View.GONE);
        clearItems();
    }

    @Override
    public void destroy() {
        EventBusUtils.unregister(this);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        listener = presenter;
    }

    private void clearItems(){
        items.clear();
        adapter.notifyDataSetChanged();
    }

    private class PreparationItem {
        String word;
        String definition;
    }

    private class PreparationAdapter extends ArrayAdapter<PreparationItem> {

        private LayoutInflater inflater;
        private int layoutRes;

        public PreparationAdapter(Context context, List<PreparationItem> items) {
            super(context, R.layout.biz_sentence_item_review_preparation, items);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutRes = R.layout.biz_sentence_item_review_preparation;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            // Rows are recycled: only a new row is inflated and has its two text views cached in a
            // holder tag, and recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = inflater.inflate(layoutRes, null);
                holder.featureWordView = (TextView) convertView.findViewById(R.id.preparation_item_tv_feature_word);
                holder.definitionView = (TextView) convertView.findViewById(R.id.preparation_item_tv_definition);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            final PreparationItem item = getItem(position);
            holder.featureWordView.setText(item.word);
            holder.definitionView.setText(item.definition);

            return convertView;
        }

        class ItemViewHolder {
            TextView featureWordView;
            TextView definitionView;
        }
    }

    @Override
    public void onClick(View v) {
        // Acts only for the next button and only once a presenter is set.
        if (v.getId() == R.id.preparation_btn_next && listener != null) {
            listener.moveNext();
        }
    }

}
