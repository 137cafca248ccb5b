/*
 * Shows a word's forms with their phonetics as one colored block, with a list of part-of-speech
 * definitions below it that a toggle button shows or hides. The toggle's selected state drives the
 * list's visibility: its tap handler, setFinished and showWords (when there are definitions) all
 * show the list when the toggle is selected and hide it otherwise. A tap also reports the new
 * state to the component through setLoading.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.contract.LoadingView2;
import com.solvilix.words.learning.main.view.ExploreView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class EnDefinitionViewImpl extends AbstractLoadingView<LoadingView2> implements ExploreView {
    private View rootView;
    private LinearLayout definitionsContainer;
    private ToggleButton toggleButton;
    private TextView enDefinitionText;
    /**
     * Loaded once in the constructor and applied to every definition row.
     */
    private Typeface typeface;

    public EnDefinitionViewImpl(Activity activity, View view) {
        super(activity);
        rootView = view;
        enDefinitionText = (TextView) rootView.findViewById(R.id.definition);
        enDefinitionText.setVisibility(View.GONE);
        toggleButton = (ToggleButton) rootView.findViewById(R.id.btn_en_definition);
        definitionsContainer = (LinearLayout) rootView.findViewById(R.id.container_en_definitions);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag is flipped by hand, and both the component and the list follow
                // the new value.
                v.setSelected(!v.isSelected());
                if (getComponent() != null) {
                    getComponent().setLoading(v.isSelected());
                }
                if (v.isSelected()) {
                    definitionsContainer.setVisibility(View.VISIBLE);
                } else {
                    definitionsContainer.setVisibility(View.GONE);
                }
            }
        });

        typeface = TypefaceCache.getTypeface(rootView.getContext(), "NotoSans-Regular.otf");
    }

    /**
     * All four lists must be non-null, since each one is checked with isEmpty. The header uses
     * only the first min(words, phonetics) pairs, and pos and definitions are paired the same way,
     * so extra entries in a longer list are dropped.
     */
    @Override
    public void showWords(List<String> words, List<String> phonetics, List<String> pos, List<String> definitions) {
        if (!words.isEmpty() || !phonetics.isEmpty()) {
            rootView.setVisibility(View.VISIBLE);

            int count = Math.min(words.size(), phonetics.size());
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            int greenColor = rootView.getContext().getResources().getColor(R.color.color_base_text2);
            int grayColor = rootView.getContext().getResources().getColor(R.color.color_base_text1);
            int start = 0;
            // Each pair becomes one line: the word in color_base_text2, then a space and the
            // phonetic. For words ["cat", "cats"] and phonetics ["/kæt/", "/kæts/"] this gives
            // "cat /kæt/" and "cats /kæts/" on two lines. start moves to the end of each line, so
            // the next span covers only the next word.
            for (int i = 0; i < count; i++) {
                ssb.append(Html.fromHtml(words.get(i).trim()));

                ssb.setSpan(new ForegroundColorSpan(greenColor), start, ssb.length(), 0);
                // The space is left out when the trimmed word is empty, and the decoded phonetic
                // is appended as plain text.
                ssb.append((StringUtils.isEmpty(words.get(i).trim()) ? "" : " ") + Html.fromHtml(phonetics.get(i)));
                if (i != count - 1) {
                    ssb.append("\n");
                }
                start = ssb.length();
            }

            enDefinitionText.setTextColor(grayColor);
            enDefinitionText.setText(ssb);
            enDefinitionText.setVisibility(View.VISIBLE);
        } else {
            enDefinitionText.setVisibility(View.GONE);
        }

        // Old rows are removed even when the new data has none, so the previous word's definitions
        // never stay on screen.
        definitionsContainer.removeAllViews();
        if (!pos.isEmpty() || !definitions.isEmpty()) {
            // Neither branch hides rootView, so when all four lists are empty its visibility stays
            // as it was.
            rootView.setVisibility(View.VISIBLE);

            int count = Math.min(pos.size(), definitions.size());
            int greenColor = rootView.getContext().getResources().getColor(R.color.color_base_text2);
            int grayColor = rootView.getContext().getResources().getColor(R.color.color_base_text1);
            // Each row reads as the part of speech in color_base_text2, two spaces, then the
            // definition with vocab tags made bold.
            for (int i = 0; i < count; i++) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                TextView definitionItem = (TextView) LayoutInflater.from(rootView.getContext()).inflate(
                        R.layout.item_en_definition, null);
                definitionItem.setTextColor(grayColor);
                definitionItem.setTypeface(typeface);

                ssb.append(pos.get(i).trim());
                ssb.setSpan(new ForegroundColorSpan(greenColor), 0, ssb.length(), 0);

                //build definition text
                Spanned definitionSpan = Html.fromHtml(highlightVocab(definitions.get(i)));
                ssb.append("  ").append(definitionSpan);
                definitionItem.setText(ssb);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = (int) rootView.getContext().getResources().getDimension(R.dimen.margin2);
                definitionItem.setLayoutParams(layoutParams);
                definitionsContainer.addView(definitionItem);
            }

            toggleButton.setVisibility(View.VISIBLE);
            // As in the click listener, a selected toggle shows the list.
            if (!toggleButton.isSelected()) {
                definitionsContainer.setVisibility(View.GONE);
            } else {
                definitionsContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // With no definitions, both the toggle and the list are hidden, whatever the toggle's
            // selected state.
            toggleButton.setVisibility(View.GONE);
            definitionsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the whole view, not only the list.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the toggle in step with the list, so the next tap flips from this state.
     */
    @Override
    public void setFinished(boolean isFinished) {
        toggleButton.setSelected(isFinished);
        if (isFinished) {
            definitionsContainer.setVisibility(View.VISIBLE);
        } else {
            definitionsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each <vocab>...</vocab> pair into <strong>...</strong>; null or empty input gives "".
     */
    private String highlightVocab(String definition) {
        if (StringUtils.isEmpty(definition)) {
            return "";
        }
        Pattern pattern = Pattern.compile("<vocab>(.*?)</vocab>");
        Matcher matcher = pattern.matcher(definition);
        return matcher.replaceAll("<strong>$1</strong>");
    }
}
