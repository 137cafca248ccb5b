/*
 * Adds a vertical panel to the container showing the word, its phonetic, its part of speech with
 * the definition, a check box whose state the component reads through isChecked, and a confirm
 * button. Tapping confirm asks the RefreshCallback component to refresh, if one is attached. hide
 * finishes the whole activity rather than hiding the panel.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.words.learning.main.callback.RefreshCallback;
import com.solvilix.words.learning.main.view.TranslationView;

/**
 * Built in its container: the word, its pronunciation and meaning, a check box to skip too easy
 * words from now on, and the button that confirms the word as too easy.
 */
public class WordConfirmView extends AbstractLoadingView<RefreshCallback> implements TranslationView {

    private TextView wordView;
    private TextView phoneticView;
    private TextView definitionView;
    private CheckBox rememberBox;

    public WordConfirmView(Activity activity, View container) {
        super(activity);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        wordView = new TextView(activity);
        // The size is in sp, the TextView default unit, so it scales with the user's font setting.
        wordView.setTextSize(24);
        phoneticView = new TextView(activity);
        definitionView = new TextView(activity);
        rememberBox = new CheckBox(activity);
        rememberBox.setText("以后不再提示");
        Button confirm = new Button(activity);
        confirm.setText("太简单了");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getComponent() != null) {
                    getComponent().refresh();
                }
            }
        });
        panel.addView(wordView);
        panel.addView(phoneticView);
        panel.addView(definitionView);
        panel.addView(rememberBox);
        panel.addView(confirm);
        ((ViewGroup) container).addView(panel);
    }

    @Override
    public void setContent(String word, String phonetic, String partOfSpeech, String definition) {
        wordView.setText(word);
        phoneticView.setText(phonetic);
        // Part of speech and definition share one line, separated by a space; a null value in
        // either prints as "null".
        definitionView.setText(partOfSpeech + " " + definition);
    }

    @Override
    public void setEasyRemember(boolean remember) {
        rememberBox.setChecked(remember);
    }

    @Override
    public boolean isChecked() {
        // Reads the box at call time, so it reports the user's latest tap, or else the value last
        // given to setEasyRemember.
        return rememberBox.isChecked();
    }

    @Override
    public void hide() {
        getActivity().finish();
    }
}
