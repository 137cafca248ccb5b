package com.solvilix.community.word.searching;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.community.R;
import com.solvilix.community.model.Search;
import com.solvilix.words.model.Collins;

import java.util.List;

/**
 * The word part of the searching panel: the word and its definition, and for a word of more than
 * one sense its Collins senses, the one it learns marked, any of which the user may choose.
 */
public class WordContentPanel {

    interface Listener {
        /** The senses are shown: their definitions are wanted. */
        void onSensesShown();

        void onSenseChosen(Collins.Definition definition);
    }

    private final Activity activity;
    private final View container;
    private TextView content;
    private TextView definition;
    private LinearLayout senseList;
    private Listener listener;

    public WordContentPanel(Activity activity, View container) {
        this.activity = activity;
        this.container = container;
    }

    public void init() {
        content = (TextView) container.findViewById(R.id.content);
        definition = (TextView) container.findViewById(R.id.definition);
        senseList = (LinearLayout) container.findViewById(R.id.sense_list);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSearch(Search search) {
        content.setText(search.content);
        definition.setText(search.definition);
        senseList.removeAllViews();
        senseList.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    public void showSenses() {
        senseList.setVisibility(View.VISIBLE);
        listener.onSensesShown();
    }

    public void showDefinitions(List<Collins.Definition> definitions, long senseId) {
        senseList.removeAllViews();
        for (final Collins.Definition item : definitions) {
            TextView row = new TextView(activity);
            row.setText((item.sense_id == senseId ? "✓ " : "") + item.pos1 + " " + item.cndf);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSenseChosen(item);
                }
            });
            senseList.addView(row);
        }
    }

    /** The quick look at a word (expanded) shows it alone; the full panel shows its senses once showSenses() is called. */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            senseList.setVisibility(View.GONE);
        }
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }
}
