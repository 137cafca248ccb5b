/*
 * Shows a vertical list of example sentences, one inflated row per SentenceWrapper, and hides the
 * whole panel when there is nothing to show. setExamples() clears earlier rows before building new
 * ones, so it can be called again for each new word. Each row is wrapped in an ExampleHolder,
 * which binds the sentence and, when a WordSearchStyle is present, recolours the row with it.
 */
package com.solvilix.bay.biz.wordsearching.widget.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.R;
import com.solvilix.bay.biz.wordsearching.widget.holder.ExampleHolder;
import com.solvilix.bay.biz.wordsearching.widget.style.WordSearchStyle;
import com.solvilix.bay.biz.wordsearching.widget.model.SentenceWrapper;
import com.solvilix.biz.common.BizActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulate widgets and behaviors of example panel.
 */
public class ExamplePanel {

    public View rootView;
    public LayoutInflater inflater;

    public TextView listLabel;
    public View sourceLine;
    public LinearLayout labelLayout;
    public LinearLayout listLayout;
    public List<ExampleHolder> items = new ArrayList<>();

    /**
     * Optional; while null, the panel background, the label colour and the rows keep their layout
     * defaults.
     */
    private WordSearchStyle style;

    public ExamplePanel(BizActivity context, ViewGroup container) {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.biz_layout_word_panel_example,
                container, false);
        listLabel = (TextView) rootView.findViewById(R.id.biz_example_panel_list_label);
        sourceLine = rootView.findViewById(R.id.biz_source_panel_line);
        labelLayout = (LinearLayout) rootView.findViewById(R.id.biz_example_panel_list_label_ll);
        listLayout = (LinearLayout) rootView.findViewById(R.id.biz_example_panel_layout_list);
    }

    public void setExamples(List<SentenceWrapper> examples) {
        // Old rows go first, so repeated calls never stack rows left over from a previous word.
        listLayout.removeAllViews();
        items.clear();
        // Null and empty lists are treated the same: both the label and the root are hidden, and
        // the method stops before any row is built.
        if (examples == null || examples.isEmpty()) {
            labelLayout.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
            return;
        }

        // Visibility is set back explicitly, because an earlier empty call may have hidden both
        // views.
        rootView.setVisibility(View.VISIBLE);
        labelLayout.setVisibility(View.VISIBLE);

        if (style != null) {
            rootView.setBackground(style.background);
            listLabel.setTextColor(style.selectedColor);
        }

        for (SentenceWrapper example : examples) {
            // Inflated against listLayout only to get matching layout params; the row is added by
            // hand after it has been bound.
            ViewGroup container = (ViewGroup) inflater.inflate(
                    R.layout.biz_layout_example, listLayout, false);
            ExampleHolder item = new ExampleHolder(container);
            if (style != null) {
                item.applyColors(style);
            }
            // All three display flags are passed as true for every row; what they switch is
            // decided inside ExampleHolder.bind.
            item.bind(example, true, true, true);
            listLayout.addView(container);
        }
    }
}
