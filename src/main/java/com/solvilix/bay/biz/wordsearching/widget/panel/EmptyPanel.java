/*
 * Builds a search prompt: a panel with a hint label and a text box, where releasing Enter in the
 * box turns its text into a search request. The constructor wires the key listener once. show()
 * later swaps in the label text, the box content and the SearchListener. So Enter reports to
 * whichever listener show() stored last; before any show() call it only hides the keyboard.
 */
package com.solvilix.bay.biz.wordsearching.widget.panel;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvilix.bay.biz.wordsearching.R;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.utils.MiscUtils;

import org.apache.commons.lang.StringUtils;

/**
 * Encapsulate widgets and behaviors of empty panel.
 */
public class EmptyPanel {

    public View rootView;
    public FrameLayout emptyLayout;
    public TextView labelText;
    public EditText searchInput;

    private SearchListener listener;

    public EmptyPanel(final BizActivity context, ViewGroup container) {
        // Inflated with attachToRoot false: rootView takes its layout params from container but is
        // not added to it, so the caller must add it.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.biz_layout_word_panel_empty, container, false);
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.biz_empty_panel_layout);
        labelText = (TextView) rootView.findViewById(R.id.biz_empty_panel_tv_label);
        searchInput = (EditText) rootView.findViewById(R.id.biz_empty_panel_search_content);

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-up event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Only the key release is handled, so one Enter press yields one search
                    // instead of one for the press and one for the release.
                    Editable wordEditable = searchInput.getText();
                    String wordContent = wordEditable.toString();
                    // Blank or whitespace-only text is ignored entirely: the keyboard stays up and
                    // no search is reported.
                    if (StringUtils.isNotBlank(wordContent)) {
                        MiscUtils.hideKeyboard(context, v);
                        if (listener != null) {
                            listener.onSearch(wordContent);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still runs its own
                // Enter handling after this.
                return false;
            }
        });
    }

    /**
     * Show empty panel
     *
     * @param text     The text shown in hint label
     * @param listener Listen to search action
     */
    public void show(String content, String text, SearchListener listener) {
        // Replaces any earlier listener; passing null makes later Enter presses only hide the
        // keyboard.
        this.listener = listener;
        labelText.setText(text);
        searchInput.setText(content);
    }

    public interface SearchListener {

        void onSearch(String content);

    }
}
