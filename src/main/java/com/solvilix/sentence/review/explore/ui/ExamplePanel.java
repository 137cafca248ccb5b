/*
 * Shows a list of example sentences under a clickable header. refresh() fills it from the
 * presenter: the saved sentences first as editable rows, then, if any exist, a divider and the
 * other examples with an author line. The items list is the adapter's backing list, so every
 * method edits items and then calls notifyDataSetChanged to redraw. showSentence and showExample
 * add or replace single saved rows without a full rebuild. The edit button sends a row back
 * through saveExample, and a click on the explore_making view ends the making step. setPresenter
 * must run before refresh or any edit click, because both read from listener.
 */
package com.solvilix.sentence.review.explore.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.model.Example;
import com.solvilix.sentence.model.ExampleData;
import com.solvilix.sentence.model.IdTextHolder;
import com.solvilix.sentence.review.explore.MakeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ExamplePanel extends BaseView implements View.OnClickListener, MakeView{

    // Item types of the example list
    private static final int SENTENCE_ITEM_TYPE_EXAMPLE = 1;
    /**
     * Rows of this type come from getSavedWords or showSentence; getView gives them an edit button
     * and hides the author.
     */
    private static final int SENTENCE_ITEM_TYPE_MYEXAMPLE = 2;
    /**
     * A divider row carries no sentence; getView shows only its divider layout.
     */
    private static final int SENTENCE_ITEM_TYPE_DIVIDER = 3;

    private View view;
    private ListView exampleList;

    /**
     * The adapter is built on this same list, so clearing or adding here changes what the ListView
     * shows once notifyDataSetChanged is called.
     */
    private List<ExampleItem> items;
    private ExampleAdapter adapter;

    private MakeView.Presenter listener;

    public ExamplePanel(LayoutInflater inflater, ViewGroup parent){
        // The view is inflated with attachToRoot false and then added to parent by hand, so the
        // panel keeps a reference to its own root rather than to parent.
        view = inflater.inflate(SentenceResources.LayoutRes.biz_sentence_layout_explore_example, parent, false);
        parent.addView(view);
        exampleList =  (ListView) view.findViewById(SentenceResources.IdRes.explore_example_list);

        items = new ArrayList<ExampleItem>();
        adapter = new ExampleAdapter(view.getContext(),
                SentenceResources.LayoutRes.biz_sentence_item_sentence_example, items);

        // The header is inflated without a parent and uses the panel as its click listener, but
        // onClick acts only when the clicked view's id is explore_making.
        View header = inflater.inflate(SentenceResources.LayoutRes.biz_sentence_layout_explore_example_header, null);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        exampleList.addHeaderView(header);
        header.setOnClickListener(this);
        exampleList.setAdapter(adapter);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void refresh() {
        // The list is rebuilt from scratch each time, so earlier inserts from showSentence are
        // dropped unless the presenter now returns them.
        items.clear();
        for (ExampleData sentence : listener.getSavedWords()){
            ExampleItem item = new ExampleItem(SENTENCE_ITEM_TYPE_MYEXAMPLE);
            item.sentence = sentence;
            items.add(item);
        }
        // The divider is added only when there are examples to follow it. With zero examples the
        // list ends after the saved rows and has no trailing divider.
        if (listener.getWords().size() > 0) {
            ExampleItem item = new ExampleItem(SENTENCE_ITEM_TYPE_DIVIDER);
            items.add(item);
        }
        for (ExampleData sentence : listener.getWords()){
            ExampleItem item = new ExampleItem(SENTENCE_ITEM_TYPE_EXAMPLE);
            item.sentence = sentence;
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(MakeView.Presenter presenter) {
        this.listener = presenter;
    }

    @Override
    public void clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showExample(Example sentence) {
        // The new data replaces the first saved row with the same id, in place, so its position in
        // the list stays the same. Example rows and the divider are never matched.
        ExampleData data = new ExampleData(sentence);
        for (ExampleItem item : items){
            if (item.type == SENTENCE_ITEM_TYPE_MYEXAMPLE &&
                item.sentence.getId() ==  data.getId()){
                item.sentence = data;
                break;
            }
        }
        // The adapter is notified even when no row matched, in which case the list looks the same.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSentence(Example sentence) {
        ExampleData data = new ExampleData(sentence);
        ExampleItem item = new ExampleItem(SENTENCE_ITEM_TYPE_MYEXAMPLE);
        item.sentence = data;
        // Inserting at index 0 puts the new sentence at the top, above earlier saved rows, without
        // calling the presenter.
        items.add(0, item);
        adapter.notifyDataSetChanged();
    }

    /**
     * The related list holds the single sentence whose id equals the example's feature word id. If
     * no sentence matches, nothing is saved and the click has no effect.
     */
    private void saveExample(ExampleData data){
        List<IdTextHolder> related = new ArrayList<IdTextHolder>();
        IdTextHolder holder = findSentenceById(data.getFeatureWordId());
        if (holder != null) {
            related.add(holder);
            listener.saveSentence(data, related);
        }
    }

    /**
     * Linear scan over the presenter's sentences that returns the first entry with an equal id, or
     * null when none matches.
     */
    private IdTextHolder findSentenceById(long id){
        for (IdTextHolder sentence : listener.getSentences()){
            if (sentence.id == id){
                return sentence;
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // The view passed in is the clicked view, not the panel's root field of the same name.
        if (view.getId() == SentenceResources.IdRes.explore_making) {
            listener.finishMaking();
        }
    }

    private String highlightWords(String origin) {
        if(StringUtils.isBlank(origin)){
            return null;
        } else {
            // Masking with 0xffffff drops the alpha byte, so a color of 0xFF33AA55 becomes
            // 0x33AA55 and prints as "33aa55".
            int highlight = this.view.getResources().getColor(SentenceResources.ColorRes.color_298_green) & 0xffffff;
            String result = "<font color=\"#" + Integer.toHexString(highlight) + "\">";
            // Each span is wrapped in a font tag in that color. For example, "<span>go</span>"
            // becomes "<font color=\"#33aa55\"><span>go</span></font>", which Html.fromHtml
            // renders in that color.
            return origin.replaceAll("<span>", result + "<span>").replaceAll("</span>", "</span></font>");
        }
    }

    /**
     * One list row. Divider rows leave sentence null.
     */
    private class ExampleItem {

        int type;
        ExampleData sentence;

        public ExampleItem(int type){
            this.type = type;
        }
    }

    private class ExampleAdapter extends ArrayAdapter<ExampleItem> {

        private LayoutInflater inflater;
        private int itemLayoutRes;

        /**
         * ArrayAdapter is given the layout id, but getView inflates itemLayoutRes itself. The
         * stored copy exists for that call.
         */
        public ExampleAdapter(Context context, int resourceId, List<ExampleItem> objects) {
            super(context, resourceId, objects);
            itemLayoutRes = resourceId;
            inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private class ExampleViewHolder {

            private TextView noteText;
            private TextView translateText;
            private TextView authorText;
            private TextView editButton;

            private View contentLayout;
            private View dividerView;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ExampleViewHolder holder;
            // Rows are recycled. A new row looks up its child views once and stores them in the
            // tag, and a reused row reads them back from the tag.
            if (convertView == null) {

                holder = new ExampleViewHolder();
                convertView = inflater.inflate(itemLayoutRes, null);

                holder.noteText = (TextView) convertView.findViewById(SentenceResources.IdRes.note);
                holder.translateText = (TextView) convertView.findViewById(SentenceResources.IdRes.translate);
                holder.authorText = (TextView) convertView.findViewById(SentenceResources.IdRes.author);
                holder.editButton = (TextView) convertView.findViewById(SentenceResources.IdRes.edit);

                holder.contentLayout = convertView.findViewById(SentenceResources.IdRes.example_layout_content);
                holder.dividerView = convertView.findViewById(SentenceResources.IdRes.example_layout_divider);

                convertView.setTag(holder);

            } else {
                holder = (ExampleViewHolder) convertView.getTag();
            }

            final ExampleItem note = getItem(position);

            if (note != null){

                // Each branch sets both the divider and the content visibility, because a recycled
                // row may last have shown the other type.
                if(note.type == SENTENCE_ITEM_TYPE_MYEXAMPLE ||
                   note.type == SENTENCE_ITEM_TYPE_EXAMPLE){

                    holder.dividerView.setVisibility(View.GONE);
                    holder.contentLayout.setVisibility(View.VISIBLE);

                    // highlightWords returns null for a blank original, and defaultString turns
                    // that into an empty string before fromHtml.
                    holder.noteText.setText(Html.fromHtml(StringUtils.defaultString(highlightWords(note.sentence.getOriginalHtml()))));
                    holder.translateText.setText(note.sentence.getTranslation());

                    if (note.type == SENTENCE_ITEM_TYPE_MYEXAMPLE){

                        final ExampleData example = note.sentence;

                        holder.editButton.setVisibility(View.VISIBLE);
                        // The click listener is replaced on every bind, so a recycled row saves
                        // the sentence it shows now, not one it showed earlier.
                        holder.editButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                saveExample(example);
                            }
                        });
                        holder.authorText.setVisibility(View.GONE);
                    } else if (note.type == SENTENCE_ITEM_TYPE_EXAMPLE){

                        holder.editButton.setVisibility(View.GONE);
                        holder.authorText.setVisibility(View.VISIBLE);
                        // The author line is a fixed prefix followed by the example user's
                        // nickname.
                        holder.authorText.setText("来自:" + note.sentence.getUser().nickname);
                    }
                } else if (note.type == SENTENCE_ITEM_TYPE_DIVIDER){

                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.contentLayout.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }
}
