/*
 * Drives a four-option multiple-choice question over four container views found in the root
 * layout. Each container is wrapped in a ChoiceHolder that finds its label, icon and button among
 * the container's children. showChoices resets the holders and binds them with the option texts
 * and the correct index. A tap on any container then disables all four and reveals only the tapped
 * one as right or wrong. When a component is attached, a right answer calls its play method and a
 * wrong one calls stop.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.words.R;
import com.solvilix.words.learning.main.contract.PlayerView;
import com.solvilix.words.learning.main.view.ChoiceListView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 选择题 View
 */
public class ChoicesView extends AbstractLoadingView<PlayerView> implements View.OnClickListener, ChoiceListView {

    private Typeface typeface;
    private ChoiceHolder[] choices;
    private Context context;

    public ChoicesView(Activity activity, View rootView) {
        super(activity);
        context = rootView.getContext();
        View[] views = new View[]{
                rootView.findViewById(R.id.choice_a_container),
                rootView.findViewById(R.id.choice_b_container),
                rootView.findViewById(R.id.choice_c_container),
                rootView.findViewById(R.id.choice_d_container),
        };
        // Loaded before the holders are created, because each ChoiceHolder constructor applies it
        // to its button.
        typeface = TypefaceCache.getTypeface(context, "NotoSans-Regular.otf");
        choices = new ChoiceHolder[views.length];
        for (int i = 0; i < views.length; i++) {
            choices[i] = new ChoiceHolder(views[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the ChoiceHolder that registered itself on this container, so the click maps
        // straight to its option. All four are disabled first, so only one answer counts until
        // showChoices resets them.
        ChoiceHolder holder = (ChoiceHolder) v.getTag();
        for (ChoiceHolder choice : choices) {
            choice.disable();
        }
        if (holder.correct) {
            holder.showRight();
            if (getComponent() != null) {
                getComponent().play();
            }
        } else {
            holder.showWrong();
            if (getComponent() != null) {
                getComponent().stop();
            }
        }
    }

    @Override
    public void showChoices(List<String> choiceTexts, int correctPosition) {
        if (choiceTexts == null || choiceTexts.isEmpty()) {
            return;
        }
        // Texts beyond the four holders are dropped, and with fewer texts the remaining holders
        // are not touched; for example, three texts fill A to C and leave D as it was.
        int count = Math.min(choiceTexts.size(), choices.length);
        for (int i = 0; i < count; i++) {
            // A blank text skips both reset and bind, so that holder keeps its previous text,
            // correctness and enabled state.
            if (StringUtils.isBlank(choiceTexts.get(i))) {
                continue;
            }
            choices[i].reset();
            String text = choiceTexts.get(i);
            text = text.replaceAll("\n", " ").trim();
            // A correctPosition outside 0 to count-1 marks no holder as correct, so every tap is
            // then shown as wrong.
            choices[i].bind(text, correctPosition == i);
        }
    }

    private class ChoiceHolder {

        private String text;
        private boolean correct;
        private RelativeLayout container;
        private TextView label;
        private ImageView icon;
        private Button actionButton;

        public ChoiceHolder(View v) {
            this.container = (RelativeLayout)v;
            container.setOnClickListener(ChoicesView.this);
            container.setTag(this);
            // Children are matched by class; when several children match the same kind, the last
            // one wins.
            for (int j = 0; j < container.getChildCount(); j++) {
                View vv = container.getChildAt(j);
                if (vv == null) {
                    continue;
                }
                if (vv instanceof AppCompatTextView) {
                    label = (TextView) vv;
                } else if (vv instanceof ImageView) {
                    icon = (ImageView) vv;
                } else if (vv instanceof AppCompatButton) {
                    actionButton = (Button) vv;
                    actionButton.setTypeface(typeface);
                    actionButton.setAllCaps(false);
                }
            }
        }

        private void bind(String text, boolean correct) {
            if (StringUtils.isNotBlank(text)) {
                // Each vocab-tagged span is blanked on its own because the match is non-greedy, so
                // "I <vocab>run</vocab> home" becomes "I ______ home". The blanked text is kept so
                // showRight and showWrong can put it back on the button.
                this.text = text.replaceAll("<vocab>(.*?)</vocab>", "______");
                this.correct = correct;
                container.setBackgroundResource(correct ? R.drawable.btn_right_choices : R.drawable.btn_wrong_choices);
                actionButton.setText(this.text);
            }
        }

        /**
         * showRight and showWrong differ only in the icon; both hide the label and mark the
         * container selected.
         */
        private void showRight() {
            container.setSelected(true);
            label.setVisibility(View.INVISIBLE);
            icon.setBackgroundResource(R.drawable.ic_right);
            actionButton.setText(text);
        }

        private void showWrong() {
            container.setSelected(true);
            label.setVisibility(View.INVISIBLE);
            icon.setBackgroundResource(R.drawable.ic_wrong);
            actionButton.setText(text);
        }

        /**
         * Undoes what showRight, showWrong and disable set; the text and correctness are left for
         * bind to replace.
         */
        private void reset() {
            icon.setBackgroundColor(Color.TRANSPARENT);
            label.setVisibility(View.VISIBLE);
            container.setEnabled(true);
            container.setSelected(false);
        }

        private void disable() {
            container.setEnabled(false);
        }
    }
}
