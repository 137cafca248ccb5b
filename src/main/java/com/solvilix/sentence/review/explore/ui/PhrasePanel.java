/*
 * Shows the sentences' words with their definitions, then a divider and the notes, in one
 * ListView. refresh() turns the presenter's sentences and notes into PhraseItem rows in a list
 * that the adapter uses as its backing data. The adapter's getView picks one of three layouts
 * inside each recycled row by the item's type. setPresenter must run before refresh, because
 * refresh reads every row from listener.
 */
package com.solvilix.sentence.review.explore.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilix.sentence.SentenceResources;
import com.solvilix.sentence.model.IdTextHolder;
import com.solvilix.sentence.model.Sentence;
import com.solvilix.sentence.review.explore.AnalysisView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PhrasePanel extends BaseView implements AnalysisView {

    // Item types of the phrase list
    private static final int SENTENCE_ITEM_TYPE_SENTENCE = 1;
    private static final int SENTENCE_ITEM_TYPE_NOTE = 2;
    private static final int SENTENCE_ITEM_TYPE_DIVIDER = 3;

    private AnalysisView.Presenter listener;
    private ListView phraseList;

    private LinearLayout emptyContainer;
    private TextView emptyText;

    private View view;
    private PhraseAdapter adapter;

    /**
     * The adapter is built on this same list, so any change here is shown after
     * notifyDataSetChanged.
     */
    private List<PhraseItem> items;

    public PhrasePanel(LayoutInflater inflater, ViewGroup parent){

        // The view is inflated without being attached and then added to parent, so view refers to
        // the panel's own root.
        view = inflater.inflate(SentenceResources.LayoutRes.biz_sentence_fragment_sentence_phrase,
                parent, false);
        parent.addView(view);
        phraseList = (ListView) view.findViewById(SentenceResources.IdRes.sentence_phrase);
        emptyContainer = (LinearLayout) view.findViewById(SentenceResources.IdRes.empty_container);
        emptyText = (TextView) view.findViewById(SentenceResources.IdRes.empty_text);

        items = new ArrayList<PhraseItem>();
        adapter = new PhraseAdapter(view.getContext(),
                SentenceResources.LayoutRes.biz_sentence_item_sentence_phrase_new, items);
        phraseList.setAdapter(adapter);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setPresenter(AnalysisView.Presenter listener) {
        this.listener = listener;
    }

    @Override
    public void clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        // The rows are rebuilt from the presenter each time, so refresh always shows its current
        // sentences and notes.
        items.clear();

        for (IdTextHolder sentence : listener.getSentences()){
            PhraseItem item = new PhraseItem(SENTENCE_ITEM_TYPE_SENTENCE);
            // Text and note are trimmed only when not blank. A null or blank value keeps the empty
            // string set in the PhraseItem constructor, so setText never gets null for word or
            // definition.
            if(StringUtils.isNotBlank(sentence.text)){
                item.word = sentence.text.trim();
            }
            if(StringUtils.isNotBlank(sentence.note)){
                item.definition = sentence.note.trim();
            }
            items.add(item);
        }

        // The divider is added only when at least one note follows. With zero notes the list holds
        // only the sentence rows.
        if (listener.getNotes().size() > 0) {
            PhraseItem item = new PhraseItem(SENTENCE_ITEM_TYPE_DIVIDER);
            items.add(item);
        }

        for (Sentence.Note note : listener.getNotes()){
            PhraseItem item = new PhraseItem(SENTENCE_ITEM_TYPE_NOTE);
            // Note content is copied as is, without the blank check or trim used for sentences.
            item.content = note.content;
            items.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    private class PhraseItem {

        int type;
        String word;
        String definition;
        String content;

        /**
         * All three text fields start as empty strings, so each row type can leave the fields it
         * does not use untouched.
         */
        PhraseItem(int type) {
            this.type = type;
            this.word = "";
            this.definition = "";
            this.content = "";
        }
    }

    private class PhraseAdapter extends ArrayAdapter<PhraseItem> {

        private int itemLayoutRes;
        private LayoutInflater inflater;

        /**
         * The layout id is kept so that getView can inflate the row itself instead of relying on
         * ArrayAdapter's default view.
         */
        public PhraseAdapter(Context context, int resourceId, List<PhraseItem> objects) {
            super(context, resourceId, objects);
            this.itemLayoutRes = resourceId;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * One recycled row holds all three sections. getView shows one section and hides the other
         * two by the item's type.
         */
        private class PhraseViewHolder{
            View wordPhraseLayout;
            View phraseAssistLayout;
            View dividerView;

            TextView defText;
            TextView phraseText;
            TextView contentText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhraseViewHolder holder;
            // A new row has its child views looked up once and stored in its tag. A recycled row
            // reuses them from the tag.
            if (convertView == null) {

                convertView = inflater.inflate(itemLayoutRes, null);

                holder = new PhraseViewHolder();
                holder.wordPhraseLayout = convertView.findViewById(SentenceResources.IdRes.phrase_layout_word_phrase);;
                holder.phraseAssistLayout = convertView.findViewById(SentenceResources.IdRes.phrase_layout_phrase_assist);;
                holder.defText = (TextView) convertView.findViewById(SentenceResources.IdRes.phrase_def);
                holder.phraseText = (TextView) convertView.findViewById(SentenceResources.IdRes.phrase_text);;
                holder.contentText = (TextView) convertView.findViewById(SentenceResources.IdRes.content);;
                holder.dividerView = convertView.findViewById(SentenceResources.IdRes.phrase_layout_divider);

                convertView.setTag(holder);
            } else {
                holder = (PhraseViewHolder) convertView.getTag();
            }

            PhraseItem item = getItem(position);
            // A null item returns the row with whatever content it last showed.
            if (item == null){
                return convertView;
            }

            // Each branch sets all three visibilities, because a recycled row may last have held
            // another type.
            if (item.type == SENTENCE_ITEM_TYPE_SENTENCE) {
                holder.wordPhraseLayout.setVisibility(View.VISIBLE);
                holder.phraseAssistLayout.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);

                holder.defText.setText(item.definition);
                holder.phraseText.setText(item.word);
            } else if (item.type == SENTENCE_ITEM_TYPE_NOTE) {
                holder.wordPhraseLayout.setVisibility(View.GONE);
                holder.phraseAssistLayout.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);

                holder.contentText.setText(item.content);
            } else if(item.type == SENTENCE_ITEM_TYPE_DIVIDER){
                holder.wordPhraseLayout.setVisibility(View.GONE);
                holder.phraseAssistLayout.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
