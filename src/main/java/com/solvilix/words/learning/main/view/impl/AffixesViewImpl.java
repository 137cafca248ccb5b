/*
 * Renders a word's affix path, or a due button, inside one container and forwards taps to the
 * NavigationView component. showAffixes builds one styled string from the data's branch list and
 * shows it in learningView, and showDueButton shows dueView instead; each of these two methods
 * hides the other's view. hideAffixes hides the whole container. Taps on learningView call
 * showNext and taps on dueView call showPrevious, but only while a component is attached.
 * openAffixes and focusPasswordInput start other screens from the activity.
 */
package com.solvilix.words.learning.main.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.words.R;
import com.solvilix.words.common.model.AffixesData;
import com.solvilix.words.common.model.WordBranch;
import com.solvilix.words.learning.main.AffixesActivity;
import com.solvilix.words.learning.main.contract.NavigationView;
import com.solvilix.words.learning.main.view.AffixesView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AffixesViewImpl extends AbstractLoadingView<NavigationView>
        implements View.OnClickListener, AffixesView {
    private View container;
    private TextView dueView;
    private TextView learningView;
    private Activity activity;

    /**
     * The root must contain affixes_due and learning_affixes; both views send their clicks to this
     * object's onClick.
     */
    public AffixesViewImpl(Activity activity, View root) {
        super(activity);
        this.activity = activity;
        this.container = root;
        dueView = (TextView) container.findViewById(R.id.affixes_due);
        learningView = (TextView) container.findViewById(R.id.learning_affixes);
        dueView.setOnClickListener(this);
        learningView.setOnClickListener(this);

        // Only the affix path text gets the NotoSans-Regular face from TypefaceCache; dueView is
        // given no typeface here.
        learningView.setTypeface(TypefaceCache.getTypeface(container.getContext(), "NotoSans-Regular.otf"));
    }

    @Override
    public void onClick(View v) {
        // Taps made while no component is attached are ignored.
        if (v == learningView) {
            if (getComponent() != null) {
                getComponent().showNext();
            }
        } else if (v == dueView) {
            if (getComponent() != null) {
                getComponent().showPrevious();
            }
        }
    }

    @Override
    public void showDueButton() {
        container.setVisibility(View.VISIBLE);
        dueView.setVisibility(View.VISIBLE);
        learningView.setVisibility(View.GONE);
    }

    @Override
    public void hideAffixes() {
        container.setVisibility(View.GONE);
        dueView.setVisibility(View.GONE);
    }

    /**
     * When data is null or the root node of its word tree has no children, nothing is appended.
     * The builder stays empty, and control falls to the branch that hides the container.
     */
    @Override
    public void showAffixes(String word, AffixesData data) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (data != null && !data.getWordTree().isChildEmpty(data.getWordTree().getRootNode())) {
            int colorRes;
            // getColor resolves the resource to a color value, which is what ForegroundColorSpan
            // takes; this is done once, before the loop.
            colorRes = activity.getResources().getColor(R.color.color_298_green_186_green);
            List<WordBranch.BranchItem> branchItems = data.getWordbranch().getWordbranchList();
            // Items are joined in list order with " > " between them and nothing after the last.
            // For example, act, action and reaction become act > action > reaction.
            for (int i = 0; i < branchItems.size(); i++) {
                spannableStringBuilder.append(branchItems.get(i).branchWord);
                // highlight the current word inside the branch path
                if (StringUtils.equals(branchItems.get(i).branchWord, word)) {
                    // The matching item was just appended, so it fills the last word.length()
                    // characters. With word action in the example above, the builder holds 12
                    // characters at this point and the span covers 6 to 12.
                    int spanStart = spannableStringBuilder.length() - word.length();
                    int spanEnd = spannableStringBuilder.length();
                    // Every item equal to word gets its own span, so a repeated word is colored
                    // each time; flags 0 sets no SPAN_ flags.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(colorRes), spanStart, spanEnd, 0);
                }
                if (i != branchItems.size() - 1) {
                    spannableStringBuilder.append(" > ");
                }
            }
        }

        // Any non-empty path shows learningView and hides dueView; an empty path hides the whole
        // container.
        if (spannableStringBuilder != null && spannableStringBuilder.length() > 0) {
            container.setVisibility(View.VISIBLE);
            dueView.setVisibility(View.GONE);
            learningView.setVisibility(View.VISIBLE);
            learningView.setText(spannableStringBuilder);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void openAffixes(long wordId) {
        // Starts AffixesActivity with the intent that its newIntent builds for this word id.
        activity.startActivity(AffixesActivity.newIntent(activity, wordId));
    }

    @Override
    public void focusPasswordInput() {
        // Opens a fixed page URL in the app's web page screen, built by WebPageIntentBuilder with
        // DefaultWebViewListener as the handler.
        Intent i = new WebPageIntentBuilder(getActivity())
                .setHandler(DefaultWebViewListener.class)
                .setUrl("https://www.wordsapp.example/bdc/mobile/market/applet/affixes")
                .build();
        getActivity().startActivity(i);
    }

}
